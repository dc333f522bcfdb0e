/*
 * Queries owned subscriptions and reports the outcome to the listener. A recognised purchase
 * produces a receipt built from its original JSON, and no recognised purchase produces
 * onUpgradePurchaseFailed with a null throwable.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.jalbenor.dictionary.bean.MWBillingReceipt
import timber.log.Timber

suspend fun GooglePlayBilling.queryUpgradePurchases() {
    val params = QueryPurchasesParams
        .newBuilder()
        .setProductType(BillingClient.ProductType.SUBS)
        .build()
    val list = billingClient.queryPurchasesAsync(params).purchasesList

    // No error callback is passed, so the default one applies. It records the exception in
    // Crashlytics and passes its message to onUpgradePurchaseFailed.
    handlePurchases(
        list,
        success = { _, purchase, receipt ->
            listener?.onUpgradePurchasedSuccessful(
                receipt = MWBillingReceipt(receipt, purchase)
            )
        },
        notFound = {
            Timber.i("Product not found")
            listener?.onUpgradePurchaseFailed(throwable = null)
        },
    )
}
