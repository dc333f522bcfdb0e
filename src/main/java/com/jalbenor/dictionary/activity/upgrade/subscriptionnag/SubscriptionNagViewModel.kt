/*
 * Backs the subscription reminder screen: it logs that the screen was shown for a given source,
 * logs a cancellation for that same source on dismissal, and sends upgrade or close actions to
 * observers.
 */
package com.jalbenor.dictionary.activity.upgrade.subscriptionnag

import actions.ActionUpgrade
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider
import com.jalbenor.dictionary.util.MWStatsManager

class SubscriptionNagViewModel(
    application: JalbeNorDictionary,
    val statsManager: MWStatsManager,
    val subscriptionStatusProvider: UserSubscriptionStatusProvider
): BaseViewModel(application) {
    /**
     * Set by trackShown so that dismissNag can report the same source; it stays null until then.
     */
    private var referrer: String? = null

    fun openUpgrade() {
        sendAction(ActionUpgrade())
    }

    fun trackShown(referrer: String) {
        this.referrer = referrer

        statsManager.event(MWStatsManager.Event.ViewPossibleUpgrade, true, mapOf("source" to referrer))
        statsManager.event(MWStatsManager.Event.ViewUpgrade_Reminder, true, mapOf("source" to referrer))
    }

    fun dismissNag() {
        // If trackShown never ran, no cancellation is logged, but the close action is still sent.
        referrer?.also  {
            statsManager.event(MWStatsManager.Event.UpgradeCanceled, true, mapOf("source" to it))
        }

        sendAction(ActionClose())
    }
}
