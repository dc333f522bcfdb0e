/*
 * Drives the consent flow of the User Messaging Platform: it refreshes consent info once per
 * instance, then either reports whether consent is required (checkRequirement) or shows the form
 * when needed (run). isUpToDate becomes true after the first successful requestConsentInfoUpdate,
 * after which both entry points read the current status directly. Every path calls
 * setupAdsAndAnalyticsGDPRCompliant so that ads and analytics follow the latest status. A
 * successful update or a completed form also refreshes the Firebase signals through CMPHelper.
 * Results arrive asynchronously through Callback or CMPRequiredCallback.
 */
package com.jalbenor.dictionary.domain.usecases

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class CMPRequestConsentUseCase constructor(
    val cmpCheckConsentUseCase: CMPCheckConsentUseCase
) {

    /**
     * OK is reported only when the form flow completes without error; every other outcome is
     * NotGathered.
     */
    interface Callback {
        fun onResult(status: ConsentStatus)
    }

    enum class ConsentStatus {
        OK,
        NotGathered
    }


    /**
     * For each checkRequirement call, at most one of these methods is called.
     */
    interface CMPRequiredCallback {
        fun isRequired()
        fun isNotRequired()
        fun unknown()
    }


    companion object {
        const val TAG = "CMP"
    }


    private lateinit var consentInformation: ConsentInformation


    /**
     * Set only in the update success listeners and never reset, so a failed update leaves it false
     * and the next call tries the update again.
     */
    private var isUpToDate = AtomicBoolean(false)

    private fun _checkRequirement(activity: Activity, callback: CMPRequiredCallback) {
        Timber.tag(TAG).d("RequestConsentUseCase _checkRequirement()")

        // Update GDPR scope
        cmpCheckConsentUseCase.setupAdsAndAnalyticsGDPRCompliant()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // UNKNOWN and any unexpected status both map to unknown().
        when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> callback.isNotRequired()
            ConsentInformation.ConsentStatus.REQUIRED -> callback.isRequired()
            ConsentInformation.ConsentStatus.UNKNOWN -> callback.unknown()
            else -> callback.unknown()
        }
    }

    /**
     * A status of NOT_REQUIRED, or any status other than REQUIRED or UNKNOWN, yields NotGathered
     * without showing a form.
     */
    private fun checkConsentForm(activity: Activity, callback: Callback) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        if (
            consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            || consentInformation.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN
        ) {
            showConsentForm(activity, callback)
        } else {
            callback.onResult(ConsentStatus.NotGathered)
        }
    }

    private fun showConsentForm(activity: Activity, callback: Callback) {
        Timber.tag(TAG).d("RequestConsentUseCase showConsentForm()")

        // The listener applies the ads and analytics state first, whether or not the form loaded,
        // and only then reports the outcome.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError: FormError? ->
            cmpCheckConsentUseCase.setupAdsAndAnalyticsGDPRCompliant()
            // On error the Firebase consent signals are not refreshed; only the local collection
            // flags are updated.
            if (formError != null) {
                Timber.tag(TAG).d("%s: %s", formError.errorCode, formError.message)
                callback.onResult(ConsentStatus.NotGathered)
            } else {
                Timber.tag(TAG).d("RequestConsentUseCase showConsentForm() callback OK")
                CMPHelper.updateConsentSignals(activity)
                callback.onResult(ConsentStatus.OK)
            }
        }

    }

    private fun updateAndCheckForm(activity: Activity, callback: Callback) {
        Timber.tag(TAG).d("RequestConsentUseCase updateAndCheckForm()")
        val params = CMPHelper.getParameters(activity)
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // On success the listener marks the info up to date, pushes the Firebase signals and only
        // then decides on the form. On failure it reports NotGathered and leaves isUpToDate false.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                isUpToDate.set(true)
                CMPHelper.updateConsentSignals(activity)
                checkConsentForm(activity, callback)
            },
            { requestConsentError ->
                Timber.tag(TAG).d(
                    "requestConsentError %d: %s",
                    requestConsentError.errorCode,
                    requestConsentError.message
                )
                callback.onResult(ConsentStatus.NotGathered)
            }
        )

        // Apply the stored consent state without waiting for the update
        cmpCheckConsentUseCase.setupAdsAndAnalyticsGDPRCompliant()
    }

    private fun updateAndCheckRequirement(activity: Activity, callback: CMPRequiredCallback) {
        Timber.tag(TAG).d("RequestConsentUseCase updateAndCheckRequirement()")
        val params = CMPHelper.getParameters(activity)
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                isUpToDate.set(true)
                CMPHelper.updateConsentSignals(activity)
                _checkRequirement(activity, callback)
            },
            { requestConsentError ->
                Timber.tag(TAG).d(
                    "requestConsentError %d: %s",
                    requestConsentError.errorCode,
                    requestConsentError.message
                )
                // A failed update is reported as unknown, which NagsPresentationUseCase handles
                // the same way as not required.
                callback.unknown()
            }
        )

        // Apply the stored consent state without waiting for the update
        cmpCheckConsentUseCase.setupAdsAndAnalyticsGDPRCompliant()
    }

    /**
     * After the first successful update, the status is read without another network round trip.
     */
    fun checkRequirement(activity: Activity, callback: CMPRequiredCallback) {
        if (isUpToDate.get()) {
            _checkRequirement(activity, callback)
        } else {
            updateAndCheckRequirement(activity, callback)
        }
    }




    /**
     * The form decision waits for the consent info update only the first time; later calls go
     * straight to checkConsentForm.
     */
    fun run(activity: Activity, callback: Callback) {
        Timber.tag(TAG).d("RequestConsentUseCase Run()")

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        if (isUpToDate.get()) {
            checkConsentForm(activity, callback)
        } else {
            updateAndCheckForm(activity, callback)
        }
    }

}
