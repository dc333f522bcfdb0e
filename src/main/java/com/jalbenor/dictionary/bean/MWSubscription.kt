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

    /** The store's token of the purchase this subscription comes from, if known. */
    var purchaseToken: String? = null

    /**
     * A subscription built from a store purchase: noAds marks the premium product. (Its
     * parameters are in another order than the primary constructor's, whose JVM signature it
     * would otherwise repeat; callers name them.)
     */
    constructor(orderId: String, expirationTime: Date, noAds: Boolean, purchaseToken: String) :
            this(orderId, expirationTime, null, noAds) {
        this.purchaseToken = purchaseToken
    }

    /**
     * Whether this (still running) subscription comes from the purchase with the given token,
     * so that purchase needs no new validation.
     */
    fun validate(purchaseToken: String): Boolean = isEnabled && purchaseToken == this.purchaseToken
}
