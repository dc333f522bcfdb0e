/*
 * Hosts the downgrade screen. The activity injects itself, creates the view model through the
 * factory and registers it as a lifecycle observer. It binds the layout to the view model and
 * gives it a billing client that reports back to it. The view model's actions then drive the
 * screen: a remove-ads action starts the billing downgrade and a completed subscription closes the
 * activity.
 */
package com.jalbenor.dictionary.activity.downgrade

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.getBillingClientInstance
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import databinding.ActivityDowngradeBinding
import app.di.ViewModelFactory
import com.jalbenor.dictionary.activity.downgrade.DowngradeViewModel as ReceiptViewModel

class DowngradeActivity : AppCompatActivity() {

    lateinit var preferenceManager: AppPreferences2

    lateinit var viewModelFactory: ViewModelFactory
    lateinit var validateReceiptUseCase: ValidateReceiptUseCase
    lateinit var viewModel: ReceiptViewModel
    lateinit var mwBilling: MWBilling

    /**
     * Observes with the activity as owner, so actions arrive only while it is started.
     */
    fun observeViewModel() {
        viewModel.actions.observe(this, {
            action ->
            when (action) {
                is ActionPurchaseRemoveAds -> {
                    mwBilling.downgradeToRemoveAds()
                }
                is ActionSubscriptionCompleted -> finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before the factory and receipt use case are used below.
        val appComponent = JalbeNorDictionary.from(this).getAppComponentInstance()
        appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(ReceiptViewModel::class.java)
        lifecycle.addObserver(viewModel)
        // The billing client is built around the view model and then handed back to it through
        // setBilling.
        mwBilling = getBillingClientInstance(viewModel, preferenceManager, validateReceiptUseCase)

        val dataBinding: ActivityDowngradeBinding = DataBindingUtil.setContentView(this, R.layout.activity_downgrade)
        dataBinding.setViewModel(viewModel)
        dataBinding.setLifecycleOwner(this)

        viewModel.setBilling(mwBilling)

        observeViewModel()
    }

    companion object
}
