package com.jalbenor.dictionary.domain.usecases

import android.app.Activity

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

import sm.a_2

class CMPChangeConsentUseCase(private val activity: Activity) {

    private var consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)

    /**
     * The button is enabled only when the privacy options status is REQUIRED.
     */
    fun isPrivacySettingsButtonEnabled(): Boolean {
        val isEnabled =
            consentInformation.b() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        a_2.a.a("Privacy settings button enabled: $isEnabled")
        return isEnabled
    }

    /**
     * The callback only reports errors. On success, consent signals are refreshed through
     * CMPHelper and the callback is not invoked.
     */
    fun run(callback: Callback) {
        a_2.a.a("Showing privacy options form")
        UserMessagingPlatform.c(activity) { formError ->
            if (formError != null) {
                a_2.a.d("Privacy options form error: ${formError.a()} - ${formError.b()}")
                callback.onError()
            } else {
                a_2.a.a("Privacy options form completed successfully")
                CMPHelper.updateConsentSignals(activity)
            }
        }
    }

    interface Callback {
        fun onError()
    }
}
