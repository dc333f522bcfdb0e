/*
 * Passes the subscription and purchase to the success callback, with the purchase's original JSON
 * as the third argument.
 */
package com.jalbenor.dictionary.bean.google

import com.android.billingclient.api.Purchase
import com.jalbenor.dictionary.bean.MWSubscription

internal fun notifySuccess(
    success: (subscription: MWSubscription, purchase: Purchase, skuJsonString: String) -> Unit,
    subscription: MWSubscription,
    purchase: Purchase
) {
    success(subscription, purchase, purchase.originalJson)
}
