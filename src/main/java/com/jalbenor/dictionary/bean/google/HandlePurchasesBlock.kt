/*
 * Sorts the subscription purchases returned by Play Billing and reports them through callbacks.
 * handlePurchases starts a background coroutine that runs handlePurchasesBlock and sends any
 * thrown exception to error on the main dispatcher. The block saves each recognised, purchased
 * subscription and calls success, validating and acknowledging the purchase first when needed.
 * When nothing matches, it clears the saved subscription and calls notFound.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.Purchase
import com.jalbenor.dictionary.bean.MWSubscription
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One shared found flag covers the whole loop, so a single match anywhere suppresses notFound.
 */
private suspend fun GooglePlayBilling.handlePurchasesBlock(
    purchases: List<Purchase>,
    found: Ref.BooleanRef,
    success: (MWSubscription, Purchase, String) -> Unit,
    notFound: () -> Unit,
    error: (Throwable) -> Unit,
) {

    for (purchase in purchases) {
        // A purchase counts if any of three identifiers matches, and the second check reads skus
        // rather than products.
        val isAprime = purchase.products.contains("com.jalbenor.noads.subscription2")
                || purchase.skus.contains("com.jalbenor.noads.subscription")
                || purchase.products.contains("com.mw.subscription.references")
        // Pending or unspecified states are handled like unrecognised products and are only
        // logged.
        val isSubscrAck = (purchase.purchaseState == Purchase.PurchaseState.PURCHASED)

       if (isAprime && isSubscrAck) {
            val productID = purchase.products.first()
            // productInfo may be null, in which case getSubscription receives a null price.
            val productInfo = getUpgradeProductInfoAsync(productID)
            val subscription = getSubscription(purchase, productInfo?.price)
            if (purchase.isAcknowledged) {
                preferenceManager.saveSubscription(subscription)
                withContext(Dispatchers.Main) {
                    success(subscription, purchase, purchase.originalJson)
                }
            } else {
                // Unacknowledged purchases are validated and acknowledged before being reported
                preferenceManager.saveSubscription(null)
                FirebaseCrashlytics.getInstance().log("Subscription not Acknowledged")
                // The Rx subscription is kept in subscriptions. Its success or error arrives
                // later, possibly after the loop has ended, and found is already true by then.
                subscriptions.add(validateReceiptAndAcknowledge(purchase)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // If validation emits null, the locally built subscription is reported
                        // instead.
                        success(it ?: subscription, purchase, purchase.originalJson)
                    },{
                        error(it)
                    }))
            }
            found.element = true
        } else {
            FirebaseCrashlytics.getInstance().log("Subscription not recognized ${purchase.products.first()}")
        }
    }
    // For an empty list or no recognised purchased item, the saved subscription is cleared before
    // notFound runs.
    if (!found.element) {
        preferenceManager.saveSubscription(null)
        notFound()
    }
}

/**
 * Goes through the purchases in the background: success for each recognised one (validated and
 * acknowledged first when needed), notFound when none is, error on a failure.
 */
fun GooglePlayBilling.handlePurchases(
    purchases: List<Purchase>,
    success: (MWSubscription, Purchase, String) -> Unit,
    notFound: () -> Unit,
    error: (Throwable) -> Unit = { throwable ->
        FirebaseCrashlytics.getInstance().recordException(throwable)
        listener?.onUpgradePurchaseFailed(throwable.message)
    },
) {
    // Each call launches its own coroutine on the default dispatcher and returns at once.
    CoroutineScope(Dispatchers.Default).launch {
        try {
            handlePurchasesBlock(purchases, Ref.BooleanRef(), success, notFound, error)
        } catch (e: Throwable) {
            // A throw from the price lookup or a preference write ends the loop early. success
            // calls that were already made still stand.
            withContext(Dispatchers.Main) { error(e) }
        }
    }
}
