/*
 * A billing query failure with a numeric code, such as the companion constants for connection,
 * no-purchase and not-applied errors.
 */
package com.jalbenor.dictionary.bean

class MWBillingQueryException(
    val code: Int,
    message: String
) : Exception(message) {
    companion object {
        const val CONNECTION_ERROR = 100
        const val NO_PURCHASES_ERROR = 101
        const val PURCHASE_NOT_APPLIED = 102
    }
}
