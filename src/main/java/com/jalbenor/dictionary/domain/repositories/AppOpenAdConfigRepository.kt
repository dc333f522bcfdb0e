/*
 * Exposes read-only app-open ad limits, two writable timestamps in milliseconds, and a session
 * counter that callers increment.
 */
package com.jalbenor.dictionary.domain.repositories

interface AppOpenAdConfigRepository {
    val isAppOpenAdEnabled: Boolean
    val appOpenExpirationLimit: Long
    val sessionResetInterval: Long
    val minSessions: Long
    val minInterval: Long

    var lastShown: Long

    var lastBackgroundTime: Long

    fun increaseSessionCount()

    val sessionCount:Int
}
