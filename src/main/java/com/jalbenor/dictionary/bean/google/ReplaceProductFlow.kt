/*
 * Starts the Play Billing purchase flow for a plan change on the billing's activity. It calls the
 * listener only when the user cancels, and it logs the response code of every launch.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import logging.Logger2

/**
 * Launch the purchase flow for an upgrade or downgrade.
 */
internal suspend fun GooglePlayBilling.launchReplaceProductFlow(flowParams: BillingFlowParams) {
    val result = billingClient.launchBillingFlow(activity, flowParams)
    // Other failure codes reach no listener here; only the log line below records them.
    if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        listener?.onUpgradePurchaseCancel()
    }
    Logger2.instance.log("billing response code: %s", result.responseCode.toString())
}
