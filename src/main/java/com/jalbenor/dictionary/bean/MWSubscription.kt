package com.jalbenor.dictionary.bean

import java.util.Calendar
import java.util.Date

data class MWSubscription(
    val id: String,
    val expiration: Date,
    val price: String? = null,
    val isPremium: Boolean = false
) {
    /**
     * Compared against the clock on every read. An expiration equal to now counts as disabled.
     */
    val isEnabled: Boolean
        get() = expiration.time > Calendar.getInstance().timeInMillis
}
