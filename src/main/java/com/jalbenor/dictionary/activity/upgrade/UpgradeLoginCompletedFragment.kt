/*
 * Runs the purchase step shown after login: a RemoveAdsViewModel drives billing through an
 * MWBilling instance and emits actions that this fragment turns into navigation, a purchase, an
 * error dialog or closing the activity. onCreate keeps a fixed order: inject, create the view
 * model, build the billing client from it, start observing, then call setBilling with the
 * isCreated argument. Billing results arrive through onActivityResult, which UpgradeActivity
 * forwards, and are passed straight to mwBilling.
 */
package com.jalbenor.dictionary.activity.upgrade

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.di.ViewModelFactory
import app.upgrade.ActionRestorePurchases
import app.upgrade.RemoveAdsViewModel
import app.upgrade.ui.UpgradeBaseBinding
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.getBillingClientInstance
import com.jalbenor.dictionary.domain.ActionPromocode
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import ui.ErrorDialog
import javax.inject.Inject

class UpgradeLoginCompletedFragment : Fragment() {

  @Inject
  lateinit var viewModelFactory: ViewModelFactory

  @Inject
  lateinit var preferenceManager: AppPreferences2

  @Inject
  lateinit var validateReceiptUseCase: ValidateReceiptUseCase

  /**
   * Both fields are set in onCreate; handleAction, onCreateView and onActivityResult assume it has
   * already run.
   */
  lateinit var viewModel: RemoveAdsViewModel
  lateinit var mwBilling: MWBilling

  private fun observeActions() {
    // The fragment itself is the lifecycle owner, so the observer lasts from onCreate to onDestroy
    // and is not added again when the view is recreated.
    viewModel.actions.observe(this) {
      handleAction(it)
    }
  }

  /**
   * Action types other than the five checked are ignored; restoring purchases and a completed
   * subscription both close the activity.
   */
  private fun handleAction(action: Any) {

    if (action is ActionRestorePurchases) {
      activity?.finish()
    } else if (action is ActionPromocode) {
      val directions = UpgradeLoginCompletedFragmentDirections.actionToPromocode()
      findNavController().navigate(directions)
    } else if (action is ActionPurchaseRemoveAds) {
      mwBilling.buyPremium()
    } else if (action is ActionSubscriptionCompleted) {
      activity?.finish()
    } else if (action is ActionShowError) {
      ErrorDialog.show(this, action.message)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    mwBilling.handleActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    JalbeNorDictionary.fromFragment(this).appComponentInstance.inject(this)

    // Defaults to false when the fragment has no arguments bundle.
    val isCreated = (arguments?.let {
      UpgradeLoginCompletedFragmentArgs.fromBundle(it).isCreated
    }) ?: false

    viewModel = ViewModelProvider(this, viewModelFactory).get(RemoveAdsViewModel::class.java)
    // The billing client is built from the view model, so billing events can reach it, and the
    // same view model then receives this client.
    mwBilling = getBillingClientInstance(viewModel, preferenceManager, validateReceiptUseCase)
    observeActions()

    // Runs after observeActions, so actions emitted from here already have an observer attached.
    viewModel.setBilling(mwBilling, isCreated)

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = UpgradeBaseBinding.inflate(inflater, container, false)
    binding.viewModel = viewModel
    // With the view's lifecycle owner, binding updates stop when the view is destroyed even though
    // the fragment remains.
    binding.lifecycleOwner = viewLifecycleOwner
    binding.continueButton.setOnClickListener {
      viewModel.retryPurchase()
    }

    return binding.root
  }
}
