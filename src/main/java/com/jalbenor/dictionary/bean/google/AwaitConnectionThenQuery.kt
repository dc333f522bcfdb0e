/*
 * Suspends until the billing connection attempt ends by polling every 100 ms, then either fails
 * the subscriber or runs the subscription purchase query on the main dispatcher.
 */
package com.jalbenor.dictionary.bean.google

import com.jalbenor.dictionary.bean.MWBillingQueryException
import com.jalbenor.dictionary.bean.MWSubscription
import rx.Subscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun GooglePlayBilling.awaitConnectionThenQuery(
    subscriber: Subscriber<in MWSubscription>,
) {
    // Poll until the pending connection attempt has finished
    while (isConnecting) {
        delay(100)
    }
    if (!isConnected) {
        // When billingSetupResult is null, the error code is 100.
        val errorCode = billingSetupResult ?: 100
        subscriber.onError(MWBillingQueryException(errorCode, "google not connected"))
        subscriber.onCompleted()
        return
    }
    withContext(Dispatchers.Main) {
        queryPurchasesForSubscriber(subscriber)
    }
}
