/*
 * Answers two subscription questions from different sources: ad removal asks the application
 * object for an active subscription, and premium status reads the stored subscription.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.util.AppPreferences2

class UserSubscriptionStatusProvider(
    private val jalbeNorDictionary: JalbeNorDictionary,
    val preferenceManager: AppPreferences2,
) {
    fun areAdsRemoved() = jalbeNorDictionary.hasActiveSubscription()

    /**
     * Premium needs both flags, and a missing stored subscription counts as not premium.
     */
    fun isPremium() = preferenceManager.getSubscription()?.let {
        it.isPremium && it.isEnabled
    } ?: false
}
