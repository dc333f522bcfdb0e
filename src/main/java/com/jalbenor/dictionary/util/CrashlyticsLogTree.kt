package com.jalbenor.dictionary.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Sends log messages at or above [minimumPriority] to Firebase Crashlytics as breadcrumbs
 * and records any attached throwable.
 */
class CrashlyticsLogTree(private val minimumPriority: Int) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Priorities are android.util.Log levels. Lower ones return before Crashlytics is touched.
        if (priority < minimumPriority) return

        val crashlytics = FirebaseCrashlytics.getInstance()
        // A null tag still yields a ": message" prefix.
        crashlytics.log("${tag ?: ""}: $message")

        throwable?.let { crashlytics.recordException(it) }
    }
}
