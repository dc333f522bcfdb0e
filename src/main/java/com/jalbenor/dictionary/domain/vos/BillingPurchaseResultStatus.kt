/*
 * Lists the three outcomes a billing purchase result can report.
 */
package com.jalbenor.dictionary.domain.vos

enum class BillingPurchaseResultStatus {
	SUCCESS, 
	FAILED, 
	CANCELLED
}
