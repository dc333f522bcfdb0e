/*
 * Product ID and price string, plus whether a free trial is available.
 */
package com.jalbenor.dictionary.bean

data class MWSubscriptionInfo(val id: String,
                              val price: String,
                              val hasTrialAvailable: Boolean = false)
