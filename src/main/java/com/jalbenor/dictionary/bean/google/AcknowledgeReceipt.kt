/*
 * Acknowledges a Google Play purchase when needed, saves the resulting subscription and reports it
 * to an RxJava SingleSubscriber on the main thread. A receipt that is not a Purchase, a purchase
 * that is not yet PURCHASED, and a failed acknowledgement all deliver null rather than an error.
 * The token collection on GooglePlayBilling is shared state: a token already in it skips the
 * acknowledge call.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscription
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.SingleSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun acknowledgeReceipt(
    receipt: MWBillingReceipt,
    billing: GooglePlayBilling,
    subscriber: SingleSubscriber<in MWSubscription?>
) {
    // Any receipt whose purchase is null or not a Play Purchase ends here with a null result.
    val receipt = receipt.purchase as? Purchase
    if (receipt == null) {
        withContext(Dispatchers.Main) {
            subscriber.onSuccess(null)
        }
        return
    }
    // Pending or unspecified purchases are never acknowledged or saved.
    if (receipt.purchaseState != Purchase.PurchaseState.PURCHASED) {
        withContext(Dispatchers.Main) {
            subscriber.onSuccess(null)
        }
        return
    }
    // Only purchases not yet acknowledged (locally or by Google Play) are sent for acknowledgement
    if (!billing.acknowledgedPurchaseTokens.contains(receipt.purchaseToken) && !receipt.isAcknowledged) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(receipt.purchaseToken)
            .build()
        // This is the billing KTX suspend extension, so the coroutine waits here for Google Play's
        // reply.
        val ackPurchaseResult = billing.billingClient.acknowledgePurchase(params)
        Timber.d("GooglePlayBilling %s", ackPurchaseResult.toString())
        // On a non-OK code the token is not recorded, so a later call for the same receipt tries
        // again.
        if (ackPurchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
            FirebaseCrashlytics.getInstance().log("Acknowledge failed with code ${ackPurchaseResult.responseCode}")
            withContext(Dispatchers.Main) {
                subscriber.onSuccess(null)
            }
            return
        }
    }

    // Also runs for purchases that were already acknowledged, so their token is recorded and the
    // subscription is rebuilt and saved.
    billing.acknowledgedPurchaseTokens.add(receipt.purchaseToken)
    val subscription = buildSubscription(billing, receipt).also {
        billing.preferenceManager.saveSubscription(it)
    }

    withContext(Dispatchers.Main) {
        subscriber.onSuccess(subscription)
    }
}

/**
 * Only the first product ID is used, and first() throws if the list is empty. The price passed on
 * is null when no upgrade product info is returned.
 */
private suspend fun buildSubscription(
    billing: GooglePlayBilling,
    receipt: Purchase
): MWSubscription =
    receipt.products
        .first()
        .let { productId -> billing.getUpgradeProductInfoAsync(productId) }
        .let { subscriptionInfo -> billing.getSubscription(receipt, subscriptionInfo?.price) }
