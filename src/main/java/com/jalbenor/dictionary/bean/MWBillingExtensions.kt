/*
 * Creates a Google Play billing client from an activity or from a fragment's activity. Receipts
 * are acknowledged only when the client is that Google Play implementation; any other client gets
 * false.
 */
package com.jalbenor.dictionary.bean

import android.app.Activity
import androidx.fragment.app.Fragment
import com.jalbenor.dictionary.bean.google.GooglePlayBilling
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2

fun Fragment.getBillingClientInstance(
    listener: MWBillingListener?,
    preferenceManager: AppPreferences2,
    validateReceiptUseCase: ValidateReceiptUseCase
): MWBilling {
    // requireActivity throws when the fragment is not attached, so call this only after
    // attachment.
    return (requireActivity() as Activity).getBillingClientInstance(
        listener,
        preferenceManager,
        validateReceiptUseCase
    )
}

fun Activity.getBillingClientInstance(
    listener: MWBillingListener?,
    preferenceManager: AppPreferences2,
    validateReceiptUseCase: ValidateReceiptUseCase
): MWBilling {
    // Each call builds a new client bound to this activity.
    return GooglePlayBilling(this, listener, preferenceManager, validateReceiptUseCase)
}

/**
 * Acknowledges a validated purchase with the store: emits whether a subscription came of it.
 */
fun MWBilling.acknowledge(receipt: MWBillingReceipt): rx.Single<Boolean> =
    (this as? GooglePlayBilling)?.acknowledge(receipt)?.map { subscription -> subscription != null }
        ?: rx.Single.just(false)
