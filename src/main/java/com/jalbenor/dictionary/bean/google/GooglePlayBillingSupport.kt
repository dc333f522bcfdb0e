package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.Purchase
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscription
import org.json.JSONObject

/**
 * The Google Play purchase token of a receipt: from its purchase, else from the purchase JSON.
 */
val MWBillingReceipt.purchaseToken: String
    get() = (purchase as? Purchase)?.purchaseToken
        ?: runCatching { JSONObject(receipt).optString("purchaseToken") }.getOrDefault("")

/**
 * The subscription a Play purchase gives, with the product's displayed price when known.
 */
fun GooglePlayBilling.getSubscription(purchase: Purchase, price: String?): MWSubscription =
    purchase.getSubscription(purchase.purchaseToken)
        .let { built -> built.copy(price = price).also { it.purchaseToken = built.purchaseToken } }
