/*
 * Decides whether an app-open ad may be shown, reading limits from the config repository and
 * writing timestamps back into it. onBackground stores when the app left the foreground,
 * onForeground bumps the session count, and onAdShwon stores when an ad appeared; shouldShowAd
 * compares these against the limits. Stored times are in milliseconds while the limits are
 * compared in whole seconds.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository

import java.util.Date

import timber.log.Timber

class AppOpenAdUseCase(private val config: AppOpenAdConfigRepository) {

    private fun passedEnoughTimeSinceBackground(): Boolean {
        // Integer division truncates the elapsed time: 90,900 ms counts as 90 s, so an interval of
        // 91 still blocks.
        val passed = (System.currentTimeMillis() - config.lastBackgroundTime) / numMilliSecondsPerSecond >= config.sessionResetInterval
        Timber.tag("AppOpen").i("passedEnoughTimeSinceBackground $passed")
        return passed
    }

    private fun wasLoadTimeLessThanNSecondsAgo(loadTime: Long, seconds: Long): Boolean {
        val dateDifference = Date().time - loadTime
        // Converts the limit from seconds to milliseconds, e.g. 3600 becomes 3,600,000.
        val numMilliSecondsPerHour = seconds * 1000
        return dateDifference < numMilliSecondsPerHour
    }

    /**
     * True once the ad's age reaches the limit; with a limit of 3600, an ad loaded exactly
     * 3,600,000 ms ago is expired.
     */
    fun isExpired(loadTime: Long): Boolean {
        return !wasLoadTimeLessThanNSecondsAgo(
            loadTime,
            config.appOpenExpirationLimit
        )
    }

    fun shouldShowAd(): Boolean {

        // If lastShown was never written and reads 0, this is the whole epoch time, so the
        // interval check passes.
        val timeSinceLastAd = (System.currentTimeMillis() - config.lastShown) / 1000

        if (timeSinceLastAd < config.minInterval) {
            Timber.tag("AppOpen").i("should not show ad timeSinceLastAd < min interval")
            return false
        }

        if (config.sessionCount < config.minSessions) {
            Timber.tag("AppOpen").i("should not show ad session count < min sessions")
            return false
        }

        if (!passedEnoughTimeSinceBackground()) return false

        Timber.tag("AppOpen").i("should show ad ")

        return true
    }

    fun onBackground() {
        config.lastBackgroundTime = System.currentTimeMillis()
    }

    fun onForeground() {
        config.increaseSessionCount()
        Timber.tag("AppOpen").i("session count ${config.sessionCount}")
    }

    fun onAdShwon() {
        config.lastShown = System.currentTimeMillis()
    }

    fun shouldInitiate(): Boolean {
        return config.isAppOpenAdEnabled
    }

    companion object {
        private const val numMilliSecondsPerSecond: Long = 1000
    }
}
