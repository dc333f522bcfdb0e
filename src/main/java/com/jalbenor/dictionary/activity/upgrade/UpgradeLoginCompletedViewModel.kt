/*
 * Runs the remove-ads purchase screen. setBilling loads the price into priceState. retryPurchase
 * starts a purchase by emitting ActionPurchaseRemoveAds. The billing callbacks then validate the
 * receipt with the use case and acknowledge it through billing. setBilling must run first, because
 * the price reload in retryPurchase and the whole of acknowledgePurchase are skipped while billing
 * is null. purchaseState is Loading from the moment a purchase is requested until a callback or a
 * later async step sets it back to Success(null) or to Error.
 */
package com.jalbenor.dictionary.activity.upgrade

import actions.ActionOpenSignIn
import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.ActionPromocode
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import extensions.toSingle
import extensions.withInitialValue

class UpgradeLoginCompletedViewModel(application: JalbeNorDictionary,
                                     val validateReceiptUseCase: ValidateReceiptUseCase) :
    BaseViewModel(application), MWBillingListener {

    /**
     * Stays null until setBilling, which leaves later calls unable to reach the billing object.
     */
    var billing: MWBilling? = null
    /**
     * Starts as Loading and becomes Success(price) or Error(throwable). retryPurchase checks for
     * Error to decide whether the price must be fetched again before buying.
     */
    val priceState: MutableLiveData<UIState<String>> = MutableLiveData<UIState<String>>()
        .withInitialValue(UIState.Loading)

    /**
     * Success(null) is the idle state, Loading means a purchase is under way, and Error is set
     * only when receipt validation itself throws.
     */
    val purchaseState: MutableLiveData<UIState<Any>> = MutableLiveData<UIState<Any>>()
        .withInitialValue(UIState.Success(null))

    /**
     * Only written here, from the flag given to setBilling; this class never reads it.
     */
    var purchasePending: MutableLiveData<Boolean> = MutableLiveData<Boolean>().withInitialValue(false)

    @SuppressLint("CheckResult")
    fun setBilling(mwBilling: MWBilling, isPurchasePending: Boolean) {
        purchasePending.value = isPurchasePending

        billing = mwBilling

        mwBilling.getRemoveAdsProductInfo()
            .toSingle()
            .subscribe({ info ->
                info?.let {
                    // A null info leaves priceState unchanged, so on the first load it stays
                    // Loading.
                    priceState.value = UIState.Success(info.price)
                }
            }, this::onPriceError)
            .apply {
                // The subscription is kept in the base class's disposables instead of being
                // dropped.
                disposables.add(this)
            }
    }

    fun openSignIn() {
        sendAction(ActionOpenSignIn())
    }

    fun openPromocode() {
        sendAction(ActionPromocode())
    }

    @SuppressLint("CheckResult")
    fun retryPurchase() {
        // After a failed price load, the price is fetched again and the purchase starts only once
        // that fetch succeeds. For example, Error, then Success("price"), then purchaseState
        // Loading, then the purchase action. In any other state the purchase starts at once.
        if (priceState.value is UIState.Error) {
            billing?.getRemoveAdsProductInfo()
                ?.toSingle()
                ?.subscribe({ info ->
                    info?.let {
                        priceState.value = UIState.Success(info.price)
                        purchaseState.value = UIState.Loading
                        sendAction(ActionPurchaseRemoveAds())
                    }
                }, this::onRemoveAdsPriceError)
                ?.apply {
                    disposables.add(this)
                }
        } else {
            purchaseState.value = UIState.Loading
            sendAction(ActionPurchaseRemoveAds())
        }
    }

    @SuppressLint("CheckResult")
    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        // Only a receipt that the validation response reports as successful goes on to be
        // acknowledged.
        validateReceiptUseCase.validateReceipt(receipt.receipt)
            .toSingle()
            .subscribe({ response ->
                if (response.isSuccessful) {
                    acknowledgePurchase(receipt)
                } else {
                    // When validation rejects the receipt, the screen returns to idle and shows
                    // the messages from the response.
                    purchaseState.value = UIState.Success(null)
                    sendAction(ActionShowError(response.combinedMessages))
                }
            }, { error ->
                purchaseState.value = UIState.Error(error)
                // When the validation call fails, purchaseState is left at Error rather than idle,
                // and a generic message is shown.
                sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))
            })
            .apply {
                disposables.add(this)
            }
    }

    override fun onUpgradePurchaseFailed() {
        purchaseState.value = UIState.Success(null)
        sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))
    }

    override fun onUpgradePurchaseCancel() {
        // A cancel resets to idle without showing an error.
        purchaseState.value = UIState.Success(null)
    }

    @SuppressLint("CheckResult")
    fun acknowledgePurchase(receipt: MWBillingReceipt) {
        // Acknowledging needs the billing object from setBilling.
        billing?.let { billing ->
            billing.acknowledge(receipt)
                .toSingle()
                .subscribe({
                    // The purchase is reported as completed only after a successful
                    // acknowledgement.
                    purchaseState.value = UIState.Success(null)
                    sendAction(ActionSubscriptionCompleted())
                }, { error ->
                    purchaseState.value = UIState.Success(null)
                    sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))
                })
                .apply {
                    disposables.add(this)
                }
        }
    }

    private fun onRemoveAdsPriceError(error: Throwable) {
        // Used on the retry path, so the failure also reaches the user as a message. The first
        // load in setBilling uses the silent onPriceError.
        priceState.value = UIState.Error(error)
        sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))

    }

    private fun onPriceError(error: Throwable) {
        priceState.value = UIState.Error(error)
    }

}
