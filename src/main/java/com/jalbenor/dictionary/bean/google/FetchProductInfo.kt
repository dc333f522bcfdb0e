/*
 * Fetches product details for a SKU once any pending billing connection has settled. It turns them
 * into an MWSubscriptionInfo with a yearly price label and a trial flag. Missing details or a
 * missing price give null.
 */
package com.jalbenor.dictionary.bean.google

import com.jalbenor.dictionary.bean.MWSubscriptionInfo
import rx.SingleSubscriber
import kotlinx.coroutines.delay

internal suspend fun fetchProductInfo(
    billing: GooglePlayBilling,
    subscriber: SingleSubscriber<in MWSubscriptionInfo?>,
    sku: String
) {
    // Wait for a pending billing connection attempt to finish
    while (billing.isConnecting) delay(100)
    if (!billing.isConnected) subscriber.onSuccess(null)

    // Only getProductDetails runs inside runCatching, and its exceptions go to onError.
    runCatching {
        billing.getProductDetails(sku)
    }
        .onSuccess { productDetails ->
            if (productDetails == null) {
                subscriber.onSuccess(null)
                return@onSuccess
            }

            val formattedPrice = billing.getPrice(productDetails)
            val hasTrial = billing.hasTrial(productDetails)
            if (formattedPrice != null) {
                // A formatted price of "$4.99" becomes "$4.99/year".
                subscriber.onSuccess(
                    MWSubscriptionInfo(
                        id = productDetails.productId,
                        price = "$formattedPrice/year",
                        hasTrialAvailable = hasTrial
                    )
                )
            } else {
                subscriber.onSuccess(null)
            }
        }.onFailure { error ->
            subscriber.onError(error)
        }
}
