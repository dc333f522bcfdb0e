/*
 * Passes a purchase list to handlePurchases and turns each recognised purchase into a receipt for
 * the listener; if none is recognised, it reports failure with a null throwable.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.Purchase
import com.jalbenor.dictionary.bean.MWBillingReceipt
import timber.log.Timber

private fun GooglePlayBilling.notifyUpgradePurchases(
    list: MutableList<Purchase>
) {
    handlePurchases(
        list,
        success = { _, purchase, json ->
            listener?.onUpgradePurchasedSuccessful(
                receipt = MWBillingReceipt(json, purchase)
            )
        },
        notFound = {
            Timber.i("Product not found")
            listener?.onUpgradePurchaseFailed(throwable = null)
        },
    )
}
