/*
 * Decides whether to show the subscription reminder. It skips AppGallery builds, premium users and
 * any interval from remote config that is zero or less. Otherwise it compares the whole days since
 * the last reminder, or since install if none is recorded, against that interval. When the
 * reminder is due, it hands the copy and referrer from remote config to the caller's callback and
 * records the current time as the last reminder.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.util.AppPreferences2
import com.jalbenor.dictionary.util.AppUtils
import com.google.gson.Gson
import java.util.Calendar
import java.util.concurrent.TimeUnit

class SubscribeNagUseCase(
    private val packageInformationProvider: PackageInformationProvider,
    private val remoteConfig: RemoteConfig,
    private val preferenceManager: AppPreferences2,
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
) {
    interface SubscribeNagUseCaseDecision {
        fun showSubscriptionNag(
            copyData: SubscribeNagCopyData,
            referrer: String,
        )
    }

    fun run(decision: SubscribeNagUseCaseDecision) {
        if (AppUtils.isAppGalleryBuild()) {
            return
        }
        if (userSubscriptionStatusProvider.isPremium()) {
            return
        }
        if (remoteConfig.subscriptionReminderMinDays <= 0) {
            return
        }
        val current = Calendar.getInstance().timeInMillis
        val diff = current - getLastSeen()
        // Truncates to whole days: 2 days 23 hours against a minimum of 3 gives 2, so no reminder
        // is shown.
        val daysElapsed = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        if (daysElapsed >= remoteConfig.subscriptionReminderMinDays) {
            decision.showSubscriptionNag(getNagCopyData(), remoteConfig.subscriptionReminderReferrer)
            // Recorded after the callback, so a callback that throws leaves the old timestamp and
            // the reminder stays due.
            preferenceManager.setSubscriptionNagLast(current)
        }
    }

    /**
     * Parsed fresh from the current remote config string on each call.
     */
    fun getNagCopyData(): SubscribeNagCopyData {
        return Gson().fromJson(
            remoteConfig.subscriptionReminderCopy,
            SubscribeNagCopyData::class.java
        )
    }

    /**
     * A stored value of 0 or less means no reminder has been recorded yet, so the install date
     * starts the first interval.
     */
    fun getLastSeen(): Long {
        return if (preferenceManager.getSubscriptionNagLast() > 0) {
            preferenceManager.getSubscriptionNagLast()
        } else {
            packageInformationProvider.getFirstInstallDate()
        }
    }
}
