/*
 * Supplies app-open ad settings. The thresholds and the on/off switch are read from Firebase
 * Remote Config on every access, while the session count and the last-shown and last-background
 * timestamps live in AppPreferences2. No getter caches, so newly activated remote values show up
 * on the next read. The setters and increaseSessionCount write straight through to preferences.
 */
package com.jalbenor.dictionary.data.repositories

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository
import com.jalbenor.dictionary.util.AppPreferences2

class AppOpenAdRepositoryImp(
    private val remoteConfig: FirebaseRemoteConfig,
    private val preferences: AppPreferences2
) : AppOpenAdConfigRepository {

    /**
     * A key missing from Remote Config yields the library's default long, 0.
     */
    override val appOpenExpirationLimit: Long
        get() = remoteConfig.getLong("appopenad_expiration")

    override val minInterval: Long
        get() = remoteConfig.getLong("appopenad_min_interval")

    override val minSessions: Long
        get() = remoteConfig.getLong("appopenad_min_sessions")

    override val sessionResetInterval: Long
        get() = remoteConfig.getLong("session_reset_interval")

    override val sessionCount: Int
        get() = preferences.getAppOpenSessionCounter()

    /**
     * A missing key yields false, so the ad counts as disabled until the flag is set remotely.
     */
    override val isAppOpenAdEnabled: Boolean
        get() = remoteConfig.getBoolean("appopenad_enabled")

    override var lastShown: Long
        get() = preferences.getLastAppOpenAdShown()
        set(time) = preferences.setLastAppOpenAdShown(time)

    override var lastBackgroundTime: Long
        get() = preferences.getLastAppOpenBackground()
        set(time) = preferences.setLastAppOpenBackground(time)

    override fun increaseSessionCount() = preferences.incrementAppOpenSessionCounter()
}
