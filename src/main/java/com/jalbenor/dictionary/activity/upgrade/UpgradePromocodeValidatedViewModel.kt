/*
 * Runs the remove-ads purchase for a user who has entered a promocode. It loads the price, starts
 * purchases by emitting ActionRetryPurchase, and validates and then acknowledges the receipt.
 * After a successful acknowledgement it submits the stored promocode, and
 * ActionSubscriptionCompleted is sent only when that submission succeeds. setBilling must run
 * before retryPurchase or acknowledgePurchase can reach billing. setPromocode must run before
 * acknowledgement finishes, because submitPromocode sends whatever promocode holds at that moment.
 */
package com.jalbenor.dictionary.activity.upgrade

import actions.ActionOpenSignIn
import actions.ActionRetryPurchase
import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import extensions.toSingle
import extensions.withInitialValue

class UpgradePromocodeValidatedViewModel(application: JalbeNorDictionary,
                                         val validateReceiptUseCase: ValidateReceiptUseCase,
                                         val promocodeUseCase: PromocodeUseCase):
    BaseViewModel(application), MWBillingListener {
    /**
     * Stays null until setBilling; the price reload and the acknowledgement are skipped while it
     * is null.
     */
    var billing: MWBilling? = null
    /**
     * Loading, then Success(price) or Error. retryPurchase uses the Error case to decide whether
     * to fetch the price again.
     */
    val priceState: MutableLiveData<UIState<String>> = MutableLiveData<UIState<String>>()
        .withInitialValue(UIState.Loading)

    /**
     * Success(null) is idle and Loading covers the whole chain from purchase to promocode
     * submission.
     */
    val purchaseState: MutableLiveData<UIState<Any>> = MutableLiveData<UIState<Any>>()
        .withInitialValue(UIState.Success(null))

    /**
     * Holds the code given through setPromocode and is read only by submitPromocode.
     */
    private var promocode = ""

    @SuppressLint("CheckResult")
    fun setBilling(mwBilling: MWBilling) {
        billing = mwBilling

        mwBilling.getRemoveAdsProductInfo()
            .toSingle()
            .subscribe({ info ->
                info?.let {
                    // A null info leaves the price at its current state.
                    priceState.value = UIState.Success(info.price)
                }
            }, this::onPriceError)
            .apply {
                disposables.add(this)
            }
    }

    fun openSignIn() {
        sendAction(ActionOpenSignIn())
    }

    @SuppressLint("CheckResult")
    fun retryPurchase() {
        // When the last price load failed, the price is fetched first and the purchase action is
        // sent only from the success branch.
        if (priceState.value is UIState.Error) {
            billing?.getRemoveAdsProductInfo()
                ?.toSingle()
                ?.subscribe({ info ->
                    info?.let {
                        // In this branch the purchase action is sent before the price is updated,
                        // so observers see purchaseState Loading before priceState becomes
                        // Success.
                        purchaseState.value = UIState.Loading
                        sendAction(ActionRetryPurchase())
                        priceState.value = UIState.Success(info.price)
                    }
                }, this::onRemoveAdsPriceError)
                ?.apply {
                    disposables.add(this)
                }
        } else {
            purchaseState.value = UIState.Loading
            sendAction(ActionRetryPurchase())
        }
    }

    @SuppressLint("CheckResult")
    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        // Server-side validation of the raw receipt string decides whether the flow continues.
        validateReceiptUseCase.validateReceipt(receipt.receipt)
            .toSingle()
            .subscribe({ response ->
                if (response.isSuccessful) {
                    acknowledgePurchase(receipt)
                } else {
                    // A rejected receipt returns to idle and shows the messages from the response.
                    purchaseState.value = UIState.Success(null)
                    sendAction(ActionShowError(response.combinedMessages))
                }
            }, { error ->
                purchaseState.value = UIState.Error(error)
                // A failed validation call leaves purchaseState at Error.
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
        // A cancel resets to idle silently.
        purchaseState.value = UIState.Success(null)
    }

    @SuppressLint("CheckResult")
    fun acknowledgePurchase(receipt: MWBillingReceipt) {
        billing?.let { billing ->
            billing.acknowledge(receipt)
                .toSingle()
                .subscribe({
                    // Acknowledgement alone does not finish the flow; the promocode still has to
                    // be accepted.
                    submitPromocode()
                }, { error ->
                    purchaseState.value = UIState.Success(null)
                    // An acknowledgement failure resets to idle, and submitPromocode is never
                    // reached.
                    sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))
                })
                .apply {
                    disposables.add(this)
                }
        }
    }

    fun setPromocode(value: String) {
        this.promocode = value
    }

    @SuppressLint("CheckResult")
    fun submitPromocode() {
        // Stores and validates the code in one call. Success ends the flow with
        // ActionSubscriptionCompleted.
        promocodeUseCase.persistPromocodeAndValidate(promocode)
            .toSingle()
            .subscribe({
                purchaseState.value = UIState.Success(null)
                sendAction(ActionSubscriptionCompleted())
            }, { error ->
                purchaseState.value = UIState.Error(error)
                // A failure leaves purchaseState at Error and shows a generic message.
                sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))
            })
            .apply {
                disposables.add(this)
            }
    }

    private fun onRemoveAdsPriceError(error: Throwable) {
        // Used on the retry path, so the failure also reaches the user as a message, unlike
        // onPriceError.
        priceState.value = UIState.Error(error)
        sendAction(ActionShowError(getAppContext().getString(R.string.generic_error)))

    }

    private fun onPriceError(error: Throwable) {
        priceState.value = UIState.Error(error)
    }

}
