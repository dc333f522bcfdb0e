/*
 * Receives the result of an upgrade purchase: a failure message, a cancellation, or a receipt.
 */
package com.jalbenor.dictionary.bean

interface MWBillingListener {
    fun onUpgradePurchaseFailed(throwable: String?)
    fun onUpgradePurchaseCancel()
    fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt)
}
