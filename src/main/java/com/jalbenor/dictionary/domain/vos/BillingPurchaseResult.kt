/*
 * Pairs a purchase outcome status with an optional receipt, which defaults to null.
 */
package com.jalbenor.dictionary.domain.vos

data class BillingPurchaseResult(
	val status: BillingPurchaseResultStatus, 
	val receipt: String? = null
)
