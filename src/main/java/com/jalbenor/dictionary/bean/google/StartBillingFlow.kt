package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import sm.a_2

internal fun startBillingFlow(
    billing: GooglePlayBilling,
    billingFlowParams: BillingFlowParams
) {
    val responseCode = billing.billingClient.launchBillingFlow(billing.activity, billingFlowParams)
        .responseCode

    // Only a user cancel reaches the listener; other codes are just logged.
    if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        billing.listener?.onUpgradePurchaseCancel()
    }
    a_2.a.k("billing response code: %s", responseCode.toString())
}
