/*
 * Wraps Google's User Messaging Platform for one activity. isPrivacySettingsButtonEnabled reports
 * whether privacy options are required, which decides whether an entry point to them should be
 * offered. run shows the privacy options form: on an error it calls callback.onError, and on
 * success it passes the activity to CMPHelper.updateConsentSignals without calling back at all.
 */
package com.jalbenor.dictionary.domain.usecases

import android.app.Activity

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

import timber.log.Timber

class CMPChangeConsentUseCase(private val activity: Activity) {

    /**
     * Fetched once when the object is created and reused by every later status check.
     */
    private var consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)

    fun isPrivacySettingsButtonEnabled(): Boolean {
        val isEnabled =
            consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        Timber.i("Privacy settings button enabled: $isEnabled")
        return isEnabled
    }

    fun run(callback: Callback) {
        Timber.i("Showing privacy options form")
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            if (formError != null) {
                Timber.e("Privacy options form error: ${formError.errorCode} - ${formError.message}")
                callback.onError()
            } else {
                Timber.i("Privacy options form completed successfully")
                CMPHelper.updateConsentSignals(activity)
            }
        }
    }

    interface Callback {
        fun onError()
    }
}
