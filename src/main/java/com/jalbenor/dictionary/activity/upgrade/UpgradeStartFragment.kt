/*
 * Runs the upgrade start screen. onCreate injects dependencies, obtains UpgradeStartViewModel,
 * builds an MWBilling client from it, and starts the view model with that client and the referrer
 * from the launching intent. The view model sends action objects over a LiveData stream, and
 * handleAction turns each one into navigation, a dialog, a purchase or closing the activity.
 * Activity results are passed on to the same MWBilling instance. onCreateView binds the layout to
 * the view model created in onCreate. Window inset listeners pad the footer and secondary layouts
 * for the system bars.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.getBillingClientInstance
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.ActionNext
import com.jalbenor.dictionary.domain.ActionOpenUrl
import com.jalbenor.dictionary.domain.ActionPromocode
import com.jalbenor.dictionary.domain.ActionPurchasePremium
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowAlert
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.ActionSubscriptionCompletedWithoutAuthentication
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import app.di.ViewModelFactory
import app.upgrade.ActionSignIn
import app.upgrade.UpgradeStartViewModel
import app.upgrade.ui.UpgradeStartBinding
import ui.ErrorDialog as ErrorDialogs
import ui.UrlOpener
import javax.inject.Inject

class UpgradeStartFragment : Fragment() {

    // -----------------------------------------------------------
    // Dependencies
    // -----------------------------------------------------------

    @Inject lateinit var viewModelFactory: ViewModelFactory
    /**
     * Used only once, as an argument to getBillingClientInstance in onCreate.
     */
    @Inject lateinit var preferenceManager: AppPreferences2
    @Inject lateinit var validateReceiptUseCase: ValidateReceiptUseCase

    private lateinit var viewModel: UpgradeStartViewModel
    private lateinit var binding: UpgradeStartBinding
    /**
     * Read from the hosting activity's intent in onCreate; it stays null when the extra is absent
     * and is passed to the view model unchanged.
     */
    private var referrer: String? = null
    /**
     * Assigned in onCreate; the purchase actions and onActivityResult read it, so neither may run
     * before onCreate has finished.
     */
    lateinit var mwBilling: MWBilling

    // -----------------------------------------------------------
    // Logic
    // -----------------------------------------------------------

    fun navigateToLogin() {
        // Passes the fixed flow value 1L and the referrer "upgrade" to the login destination as
        // its arguments.
        val action = UpgradeStartFragmentDirections.actionToLogin(1L, "upgrade")
        findNavController().navigate(action)
    }

    fun navigateToPromocode() {
        val action = UpgradeStartFragmentDirections.actionToPromocode()
        findNavController().navigate(action)
    }

    /**
     * Handles one view-model action. Action types not listed here fall through and do nothing.
     * ActionClose calls requireActivity, which throws when the fragment is detached, while
     * ActionSubscriptionCompleted just does nothing when activity is null.
     */
    fun handleAction(action: Any) {
        when (action) {
            is ActionOpenUrl ->
                context?.let { UrlOpener.open(it, action.url) }

            is ActionClose ->
                requireActivity().finish()

            is ActionSignIn ->
                navigateToLogin()

            is ActionPromocode ->
                navigateToPromocode()

            is ActionNext -> {
                // Uses the default isCreated = false, so the login-completed screen receives
                // false.
                val nav = UpgradeStartFragmentDirections.actionToUpgradeLoginCompleted()
                findNavController().navigate(nav)
            }

            is ActionShowError ->
                ErrorDialogs.show(this, action.message)

            is ActionPurchaseRemoveAds ->
                mwBilling.buyRemoveAds()

            is ActionPurchasePremium ->
                mwBilling.buyPremium()

            is ActionSubscriptionCompleted ->
                activity?.finish()

            is ActionSubscriptionCompletedWithoutAuthentication ->
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(getString(R.string.purchase_successfull_title))
                    builder.setMessage(getString(R.string.purchase_successfull_message))
                    builder.setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // Navigation happens only after OK is pressed, and it opens the welcome
                        // screen with isFromSubscription set to true.
                        findNavController().navigate(UpgradeStartFragmentDirections.actionToWelcome(true))
                    }
                    builder.show()
                }

            is ActionShowAlert ->
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setMessage(action.message)
                    builder.setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.show()
                }
        }
    }

    fun observeViewModel() {
        // The fragment, not its view, is the lifecycle owner here, so actions are delivered while
        // the fragment is started, whether or not its view exists.
        viewModel.actions.observe(this) { handleAction(it) }
    }

    // -----------------------------------------------------------
    // Billing
    // -----------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to MWBilling with no filtering by request code here.
        mwBilling.handleActivityResult(requestCode, resultCode, data)
    }

    // -----------------------------------------------------------
    // Fragment
    // -----------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because viewModelFactory and the billing dependencies are
        // lateinit and would throw if they were read before it.
        JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(UpgradeStartViewModel::class.java)
        // Registering the view model as an observer lets it receive this fragment's lifecycle
        // events.
        lifecycle.addObserver(viewModel)
        observeViewModel()

        // The billing client is built from the view model, so this line must come after the view
        // model is created and before start receives the client.
        mwBilling = getBillingClientInstance(viewModel,preferenceManager,validateReceiptUseCase)

        // Args
        referrer = activity?.intent?.getStringExtra("PARAM_REFERRER")

        viewModel.start(mwBilling, referrer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpgradeStartBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel
        // The nested remove-ads layout is bound to the same view model, so both parts of the
        // screen show the same state.
        binding.removeAdsBinding.viewModel = viewModel

        // The view lifecycle, not the fragment, drives the LiveData bindings.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.submitButton.setBgDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.selector_button_green_offline))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The footer is padded on all four sides from the system bars; the secondary layout is
        // padded only at the bottom.
        ViewCompat.setOnApplyWindowInsetsListener(binding.footerLayout, ::applyTopInsets)

        ViewCompat.setOnApplyWindowInsetsListener(binding.secondaryLayout, ::applyBottomInsets)
    }

    companion object {
        /**
         * Replaces all four paddings with the system-bar insets and consumes them, so child views
         * get no insets. For example, a 24 px status bar and a 48 px navigation bar give padding
         * top 24 and bottom 48.
         */
        fun applyTopInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            return WindowInsetsCompat.CONSUMED
        }

        fun applyBottomInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Keeps the existing left, top and right padding and sets only the bottom, for example
            // 48 for a 48 px navigation bar.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom)
            return WindowInsetsCompat.CONSUMED
        }
    }
}
