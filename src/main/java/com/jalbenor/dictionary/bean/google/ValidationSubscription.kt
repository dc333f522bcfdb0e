/*
 * Receives the server's receipt-validation result for one Play purchase and turns it into the
 * outcome of an Rx subscriber of MWSubscription. On either outcome, the purchase token is first
 * removed from the billing's acknowledgedPurchasePendingValidationTokens set. A successful
 * validation chains into billing.acknowledge, subscribed on the IO scheduler and observed on the
 * main thread, and that inner subscription is stored in billing.subscriptions. The outer
 * subscriber then gets one subscription and completion, or an error. A failed validation or a
 * request error notifies the billing listener and then fails the subscriber.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalbenor.dictionary.bean.MWBillingQueryException
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscription
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import rx.SingleSubscriber
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ValidationSubscription(
    private val billing: GooglePlayBilling,
    private val purchase: Purchase,
    private val subscriber: Subscriber<in MWSubscription>
) : SingleSubscriber<BaseResponse>() {

    override fun onError(error: Throwable) {
        // The token is removed before the error is reported, so the purchase no longer sits in the
        // pending set whichever way validation ends.
        billing.acknowledgedPurchasePendingValidationTokens.remove(purchase.purchaseToken)
        FirebaseCrashlytics.getInstance().recordException(error)
        billing.listener?.onUpgradePurchaseFailed(null)
        subscriber.onError(error)
    }

    override fun onSuccess(response: BaseResponse) {
        billing.acknowledgedPurchasePendingValidationTokens.remove(purchase.purchaseToken)
        if (response.isSuccessful()) {
            val subscription = billing.acknowledge(
                MWBillingReceipt(purchase.originalJson, purchase)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<MWSubscription>() {

                    // Unlike the outer onError, an acknowledge failure does not notify the billing
                    // listener; only the subscriber hears of it.
                    override fun onError(error: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(error)
                        subscriber.onError(error)
                    }

                    override fun onSuccess(subscription: MWSubscription?) =
                        if (subscription != null) {
                            subscriber.onNext(subscription)
                            subscriber.onCompleted()
                        } else {
                            // A null acknowledge result counts as a failure and uses code 102, the
                            // same code as a rejected receipt.
                            val e = MWBillingQueryException(102, "Failed to acknowledge purchase")
                            subscriber.onError(e)
                        }
                })

            billing.subscriptions.add(subscription)

        } else {
            // Server messages are joined one per line, so ["a","b"] becomes "a\nb"; a null list
            // falls back to the fixed text.
            val msg = response.messages?.joinToString("\n") ?: "Receipt validation failed"
            FirebaseCrashlytics.getInstance().log("Receipt validation failed: $msg")
            billing.listener?.onUpgradePurchaseFailed(msg)
            subscriber.onError(MWBillingQueryException(102, msg))
        }
    }
}
