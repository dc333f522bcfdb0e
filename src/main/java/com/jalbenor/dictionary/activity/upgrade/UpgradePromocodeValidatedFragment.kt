/*
 * Runs the purchase step after a promo code has been validated: UpgradeViewModel receives the code
 * from the navigation arguments and the billing client, and emits actions mapped to a free-trial
 * purchase, an error dialog or closing the activity. onCreate keeps the order: inject, create the
 * view model, build the billing client, set the promo code, start observing, then call
 * onBillingReady. Billing results forwarded by UpgradeActivity go through onActivityResult to
 * mwBilling.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di.ViewModelFactory
import app.upgrade.ActionRestorePurchases
import app.upgrade.StartPurchaseAction
import app.upgrade.UpgradeViewModel
import app.upgrade.ui.UpgradePromocodeValidatedBinding
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.getBillingClientInstance
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import ui.ErrorDialog
import javax.inject.Inject

class UpgradePromocodeValidatedFragment : Fragment() {
  @Inject
  lateinit var viewModelFactory: ViewModelFactory
  @Inject
  lateinit var preferenceManager: AppPreferences2
  @Inject
  lateinit var validateReceiptUseCase: ValidateReceiptUseCase

  /**
   * Both fields are set in onCreate, which runs before onCreateView and onActivityResult, where
   * they are used.
   */
  lateinit var viewModel: UpgradeViewModel
  lateinit var mwBilling: MWBilling

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = UpgradePromocodeValidatedBinding.inflate(inflater, container, false)
    // The fragment, not its view, is the lifecycle owner, so binding observers follow the
    // fragment's lifecycle.
    binding.lifecycleOwner = this
    binding.viewModel = viewModel
    binding.continueButton.setOnClickListener {
      viewModel.retryOrPurchase()
    }
    return binding.root
  }

  fun observeActions() {
    viewModel.actions.observe(this) {
      handleAction(it)
    }
  }

  /**
   * Any other action type is ignored; restoring purchases and a completed subscription both close
   * the activity.
   */
  fun handleAction(action: Any) {
    if (action is ActionRestorePurchases) {
      activity?.finish()
    } else if (action is StartPurchaseAction) {
      // A StartPurchaseAction starts the free-trial purchase on the billing client.
      mwBilling.buyUpgradeFreeTrial()
    } else if (action is ActionShowError) {
      ErrorDialog.show(this, action.message)
    } else if (action is ActionSubscriptionCompleted) {
      activity?.finish()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    mwBilling.handleActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    JalbeNorDictionary.fromFragment(this).appComponentInstance.inject(this)
    viewModel = ViewModelProvider(this, viewModelFactory).get(UpgradeViewModel::class.java)
    mwBilling = getBillingClientInstance(viewModel, preferenceManager, validateReceiptUseCase)

    // Without arguments setPromocode is never called, and the view model keeps whatever default it
    // has.
    arguments?.let {
      val promocode = UpgradePromocodeValidatedFragmentArgs.fromBundle(it).promocode
      viewModel.setPromocode(promocode)
    }

    observeActions()

    // Called last, once the code is set and the observer is attached, so actions it emits are
    // handled.
    viewModel.onBillingReady(mwBilling)

  }
}
