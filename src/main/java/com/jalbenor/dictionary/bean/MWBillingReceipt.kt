/*
 * A receipt string paired with an optional, untyped purchase object.
 */
package com.jalbenor.dictionary.bean

data class MWBillingReceipt(
    val receipt: String,
    val purchase: Any? = null
)
