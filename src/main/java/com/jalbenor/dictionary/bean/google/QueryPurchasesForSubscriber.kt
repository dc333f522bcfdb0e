/*
 * Queries owned subscriptions and turns the outcome into Rx events for one subscriber. A
 * recognised subscription arrives as onNext, and an empty list becomes code 101. Purchases with
 * none recognised become code 102, and a failed query carries its own response code.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.jalbenor.dictionary.bean.MWBillingQueryException
import com.jalbenor.dictionary.bean.MWSubscription
import rx.Subscriber

suspend fun GooglePlayBilling.queryPurchasesForSubscriber(
    subscriber: Subscriber<in MWSubscription>,
) {
    val params = QueryPurchasesParams
        .newBuilder()
        .setProductType(BillingClient.ProductType.SUBS)
        .build()
    // Suspends until Play Billing returns both the result and the purchase list.
    val billingResult = billingClient.queryPurchasesAsync(params)
    if (billingResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        val purchases = billingResult.purchasesList
        handlePurchases(
            purchases,
            success = { subscription, _, _ ->
                subscriber.onNext(subscription)
                subscriber.onCompleted()
            },
            notFound = {
                if (purchases.isEmpty()) {
                    subscriber.onError(MWBillingQueryException(101, "no purchases found"))
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(MWBillingQueryException(102, "purchase not applied"))
                    subscriber.onCompleted()
                }
            },
            error = {
                subscriber.onError(it)
            },
        )
    } else {
        // The Play Billing response code itself becomes the exception code.
        subscriber.onError(
            MWBillingQueryException(
                billingResult.billingResult.responseCode,
                "billing error"
            )
        )
        subscriber.onCompleted()
    }
}
