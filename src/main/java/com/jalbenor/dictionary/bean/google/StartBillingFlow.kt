/*
 * Launches the Play purchase flow on the billing's activity. It notifies the listener only when
 * the user cancels, and only logs the other response codes.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import timber.log.Timber

internal fun startBillingFlow(
    billing: GooglePlayBilling,
    billingFlowParams: BillingFlowParams
) {
    val responseCode = billing.billingClient.launchBillingFlow(billing.activity, billingFlowParams)
        .responseCode

    // The listener is nullable, so a cancel with no listener attached is only logged.
    if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        billing.listener?.onUpgradePurchaseCancel()
    }
    Timber.d("billing response code: %s", responseCode.toString())
}
