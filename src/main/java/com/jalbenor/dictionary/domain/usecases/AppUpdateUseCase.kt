/*
 * Offers in-app updates through Play Core, comparing the hard-coded installed version 560302 with
 * versions from remote config. When run starts, it returns early if no versions are configured or
 * the recommended one is already met. Otherwise it picks a flexible update, throttled by days
 * between prompts, when the installed version meets the minimum, and an immediate update when it
 * doesn't. The activity's onActivityResult must be forwarded here so that a declined immediate
 * update closes the activity. dispose should be called to unregister the install listener.
 */
package com.jalbenor.dictionary.domain.usecases

import android.app.Activity
import android.content.Intent
import android.content.IntentSender

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import java.util.concurrent.TimeUnit

import timber.log.Timber

class AppUpdateUseCase(
    val activity: Activity,
    val lifecycle: Lifecycle,
    val remoteConfigUseCase: RemoteConfig,
    private val preferenceManager: com.jalbenor.dictionary.util.AppPreferences
) : LifecycleObserver {

    companion object {
        private const val UPDATE_IMEDIATE_REQUEST_CODE = 15
        private const val UPDATE_FLEXIBLE_REQUEST_CODE = 16
    }

    init {
        lifecycle.addObserver(this)
    }

    private val appUpdateManager = AppUpdateManagerFactory.create(activity)

    /**
     * Only the immediate request code is handled; a flexible flow's result is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == UPDATE_IMEDIATE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                activity.finish()
            }
        }
    }

    /**
     * Installs a flexible update that has finished downloading; Play Core restarts the app to do
     * so.
     */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    private val listener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { installState ->
            if (installState.installStatus() == 2) {
                installState.bytesDownloaded()
                installState.totalBytesToDownload()
            }
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                onUpdateDownloaded()
            }
        }

    /**
     * Update-info callbacks arrive asynchronously, so the flow is started only while the activity
     * is at least STARTED.
     */
    private fun isActivityActive(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Only unregisters the listener; installing the downloaded update goes through completeUpdate.
     */
    private fun onUpdateDownloaded() {
        appUpdateManager.unregisterListener(listener)
    }

    fun dispose() {
        appUpdateManager.unregisterListener(listener)
    }

    /**
     * Example: recommended 560400 and min 560000 pass both early returns, then 560302 ≥ 560000
     * selects the flexible path; a min of 560500 selects the immediate path. A recommended value
     * of 560302 or lower returns here.
     */
    fun run() {
        if (remoteConfigUseCase!!.recommendedAppVersion == 0 &&
            remoteConfigUseCase.minAppVersion == 0
        ) {
            return
        }

        // 560302 is the installed version code
        if (remoteConfigUseCase.recommendedAppVersion > 0 &&
            560302 >= remoteConfigUseCase.recommendedAppVersion
        ) {
            return
        }

        // Only success listeners are attached, so a failed update-info query ends without any flow
        // or log.
        var appUpdateInfoTask = appUpdateManager.appUpdateInfo
        Timber.tag("AppUpdateUseCase").i("Min Version: %s", remoteConfigUseCase.minAppVersion)
        if (560302 >= remoteConfigUseCase.minAppVersion) {
            // use case for flexible update
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

                    if (!isActivityActive()) return@addOnSuccessListener

                    val updateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

                    Timber.tag("AppUpdateUseCase").i("update available %s", updateAvailable)

                    Timber.tag("AppUpdateUseCase").i("Update flexible allowed %s", appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE))

                    if (updateAvailable &&
                        appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE) &&
                        shouldShowFlexibleUpdate()
                    ) {
                        Timber.tag("AppUpdateUseCase").i("Update flexible started")

                        // The timestamp is saved before the flow starts, so throttling applies
                        // even if starting throws.
                        preferenceManager.lastFlexibleUpdateShown =
                            java.util.Calendar.getInstance().timeInMillis

                        // For flexible mode, register a listener to handle the downloaded state of the update
                        appUpdateManager.registerListener(listener)

                        // Request the update
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                // Pass our result to startUpdateFlowForResult()
                                appUpdateInfo,
                                // Update type
                                FLEXIBLE,
                                // Activity
                                activity,
                                // Request code
                                UPDATE_FLEXIBLE_REQUEST_CODE
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Timber.tag("AppUpdateUseCase")
                                .i(e.message ?: "impossible to start in-app update")
                        }
                    }
            }
        } else {
            // use case for immediate update
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

                    if (!isActivityActive()) return@addOnSuccessListener

                    val updateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    Timber.tag("AppUpdateUseCase").i("update available %s", updateAvailable)

                    Timber.tag("AppUpdateUseCase").i("Update immediate allowed %s", appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE))

                    // The immediate path has no day-based throttling and is offered on every run
                    // while an update is available and allowed.
                    if (appUpdateInfo.updateAvailability() ==
                        UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)
                    ) {
                        Timber.tag("AppUpdateUseCase").i("Update immediate started")

                        // Request the update
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                // Pass our result to startUpdateFlowForResult()
                                appUpdateInfo,
                                // Update type
                                IMMEDIATE,
                                // Activity
                                activity,
                                // Request code
                                UPDATE_IMEDIATE_REQUEST_CODE
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Timber.tag("AppUpdateUseCase")
                                .i(e.message ?: "impossible to start in-app update")
                        }
                    }
            }
        }
    }

    /**
     * Example: last shown 3 days 5 hours ago truncates to 3 days, so this returns true when
     * daysForFlexibleUpdate is 3 or less. A stored 0 means never shown and returns true. A clock
     * set back gives a negative day count, which returns false unless the configured day count is
     * negative.
     */
    fun shouldShowFlexibleUpdate(): Boolean {
        val newFlexibleUpdate = java.util.Calendar.getInstance().timeInMillis
        var deffInMillis = 0L

        if (preferenceManager.lastFlexibleUpdateShown != 0L) {
            deffInMillis = newFlexibleUpdate - preferenceManager.lastFlexibleUpdateShown
        }

        if (deffInMillis == 0L) {
            return true
        }

        val deffInDays = TimeUnit.MILLISECONDS.toDays(deffInMillis)

        return deffInDays >= remoteConfigUseCase!!.daysForFlexibleUpdate
    }
}
