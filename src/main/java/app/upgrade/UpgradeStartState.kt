/*
 * Snapshot of what the upgrade start screen needs: login status, the two display prices and which
 * purchase options apply.
 */
package app.upgrade

import com.jalbenor.dictionary.util.NetworkMonitor

data class UpgradeStartState(
    val loggedIn: Boolean,
    val removeAdsPrice: String,
    val premiumPrice: String,
    val isOffline: Boolean = NetworkMonitor.isOffline(),
    val canAddPromocode: Boolean,
    val hasTrialAvailable: Boolean = false,
)
