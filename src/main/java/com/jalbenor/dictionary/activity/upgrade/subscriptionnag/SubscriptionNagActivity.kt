/*
 * Shows a full-screen subscription prompt whose copy comes from a parcelable intent extra and is
 * bound, with the view model and the activity, into a data-binding layout. The static show method
 * builds the intent and plays a modal entry animation. onCreate injects dependencies, gets the
 * view model, starts observing its actions, then reads the extras, binds them and reports the
 * display. View model actions decide what happens next: show an alert, finish, or open the upgrade
 * screen with the same referrer.
 */
package com.jalbenor.dictionary.activity.upgrade.subscriptionnag

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.activity.upgrade.UpgradeActivity
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.ActionShowAlert
import com.jalbenor.dictionary.domain.usecases.SubscribeNagCopyData
import com.jalbenor.dictionary.util.AppPreferences2
import app.di.ViewModelFactory
import actions.ActionUpgrade
import app.upgrade.ui.SubscriptionNagBinding
import javax.inject.Inject

class SubscriptionNagActivity : AppCompatActivity() {

    lateinit var data: SubscribeNagCopyData
    /**
     * Empty when the intent carried no referrer; it is passed to trackShown and on to the upgrade
     * screen.
     */
    lateinit var referrer: String

    @Inject
    lateinit var preferenceManager: AppPreferences2

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: SubscriptionNagViewModel

    /**
     * Does not call super, so back never finishes the activity by itself; it closes only when the
     * view model emits ActionClose.
     */
    override fun onBackPressed() {
        viewModel.dismissNag()
    }

    private fun observeViewModel() {
        // Every emitted action goes to handleAction together with this activity.
        viewModel.actions.observe(this) { handleAction(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val binding: SubscriptionNagBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_subscriotion_nag)

        // Support edge-to-edge
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) {
                view, windowInsets -> applyWindowInsets(view, windowInsets)
        }

        // DI
        JalbeNorDictionary.from(this)
            .appComponentInstance
            .inject(this)

        // Must come after inject, because viewModelFactory is set only by it.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(SubscriptionNagViewModel::class.java)

        observeViewModel()

        // A missing copy extra crashes the activity instead of showing an empty screen.
        data = intent.getParcelableExtra<SubscribeNagCopyData>(PARAM_COPY)
            ?: throw RuntimeException("PARAM_COPY can't be null")

        referrer = intent.getStringExtra(PARAM_REFERRER) ?: ""

        // Inside with, the plain names are binding variables and the qualified right-hand sides
        // are the activity's own fields.
        with(binding) {
            this.viewModel = this@SubscriptionNagActivity.viewModel
            activity = this@SubscriptionNagActivity
            data = this@SubscriptionNagActivity.data
        }

        // Runs on every onCreate, including recreation after a configuration change.
        viewModel.trackShown(referrer)
    }

    companion object {
        private const val PARAM_COPY = "PARAM_COPY"
        private const val PARAM_REFERRER = "PARAM_REFERRER"

        @JvmStatic
        fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the insets as margins to the view.
            val lpParent = v.getLayoutParams() as ViewGroup.MarginLayoutParams
            lpParent.leftMargin = insets.left
            lpParent.topMargin = insets.top
            lpParent.bottomMargin = insets.bottom
            lpParent.rightMargin = insets.right
            v.setLayoutParams(lpParent)
            // Returning CONSUMED keeps child views from applying the same system-bar insets again.
            return WindowInsetsCompat.CONSUMED
        }

        @JvmStatic
        private fun handleAction(activity: SubscriptionNagActivity, action: Any) {
            // Any other action type is ignored.
            when (action) {
                is ActionShowAlert -> {
                    val builder = AlertDialog.Builder(activity).apply {
                        setMessage(action.message)
                        setPositiveButton(R.string.ok, ::dismissDialog)
                    }
                    builder.show()
                }
                is ActionClose -> activity.finish()
                is ActionUpgrade -> {
                    // Finishing after the start keeps the nag from staying under the upgrade
                    // screen.
                    UpgradeActivity.start(activity, activity.referrer)
                    activity.finish()
                }
                else -> {
                }
            }
        }

        @JvmStatic
        private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        @JvmStatic
        fun show(activity: Activity, data: SubscribeNagCopyData, referrer: String) {
            val intent = Intent(activity, SubscriptionNagActivity::class.java)
                .apply {
                    putExtra(PARAM_COPY, data)
                    putExtra(PARAM_REFERRER, referrer)
                }
            activity.startActivity(intent)
            // Runs right after startActivity, so modal_in applies to this screen's entry.
            activity.overridePendingTransition(R.anim.modal_in, R.anim.no_change)
        }
    }
}
