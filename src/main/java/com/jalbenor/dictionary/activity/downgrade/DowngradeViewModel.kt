/*
 * Completes a remove-ads purchase made from the downgrade screen. As a billing listener, a
 * successful purchase first has its receipt validated by ValidateReceiptUseCase. Only a successful
 * response goes on to acknowledgement through the billing object given to setBilling. After
 * acknowledgement the code logs two purchase events and sends ActionSubscriptionCompleted. Thrown
 * errors become a generic ActionShowError, while an unsuccessful response shows the server's
 * messages. Each Rx subscription is added to disposables, so it is tied to this view model's
 * lifetime.
 */
package com.jalbenor.dictionary.activity.downgrade

import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.acknowledge
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.MWStatsManager
import extensions.applySchedulers
import extensions.subscribeWith
import rx.SingleSubscriber as DisposableSingleObserver

class DowngradeViewModel(
    application: JalbeNorDictionary,
    private val validateReceiptUseCase: ValidateReceiptUseCase,
    private val stats: MWStatsManager,
    private val authManager: AuthManager
): BaseViewModel(application), MWBillingListener {

    /**
     * Stays null until setBilling is called; acknowledgement does nothing before then.
     */
    private var billing: MWBilling? = null

    fun setBilling(mwBilling: MWBilling) {
        billing = mwBilling
    }

    /**
     * Step one of the flow: the raw receipt is checked server-side before anything is
     * acknowledged.
     */
    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        disposables.add(validateReceiptUseCase.validateReceipt(receipt.receipt).applySchedulers()
            .subscribeWith(object : DisposableSingleObserver<BaseResponse>() {
                override fun onError(e: Throwable) {
                    sendAction(ActionShowError(appContext.getString(R.string.generic_error)))
                }

                override fun onSuccess(response: BaseResponse) {
                    if (response.isSuccessful) {
                        acknowledgePurchase(receipt)
                    } else {
                        sendAction(ActionShowError(response.combinedMessages))
                    }
                }
            }))
    }

    /**
     * When billing is null, nothing is sent, so no error, completion or stats event follows.
     */
    fun acknowledgePurchase(receipt: MWBillingReceipt) {
        billing?.let { billing ->
            disposables.add(billing.acknowledge(receipt).applySchedulers().subscribeWith(object: DisposableSingleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    sendAction(ActionShowError(appContext.getString(R.string.generic_error)))
                }

                // The emitted Boolean is not inspected; any successful emission logs the events
                // and completes.
                override fun onSuccess(b: Boolean) {

                    // Log remove ads purchased event.
                    stats.event(
                        MWStatsManager.Event.UpgradePurchased,
                        true,
                        mapOf(
                            "referrer" to "downgrade",
                            "signed_in" to "${authManager.isAuthenticated()}",
                            "product" to "RemoveAds"
                        )
                    )
                    // The second event is the product-specific variant, so it carries no "product"
                    // key.
                    stats.event(
                        MWStatsManager.Event.UpgradePurchased_NoAds,
                        true,
                        mapOf(
                            "referrer" to "downgrade",
                            "signed_in" to "${authManager.isAuthenticated()}"
                        )
                    )

                    // Sent only after both events are logged.
                    sendAction(ActionSubscriptionCompleted())
                }
            }))
        }
    }

    /**
     * Only emits the action; no billing call is made from here.
     */
    fun purchaseRemoveAds() {
        sendAction(ActionPurchaseRemoveAds())
    }

    /**
     * Purchase failure and cancellation produce no action or state change.
     */
    override fun onUpgradePurchaseFailed(errorMsg: String?) {
        // NA.
    }

    override fun onUpgradePurchaseCancel() {
        // NA.
    }
}
