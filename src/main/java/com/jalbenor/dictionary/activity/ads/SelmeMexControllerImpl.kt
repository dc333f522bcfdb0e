/*
 * Links the user's email to the SelmeMex extension once Remote Config allows it, and undoes that
 * on reset. After its gates pass, identifyUser sets the application context on the ATS helper,
 * then initializes the extension with the app id resource. resetSdk marks the extension as not
 * installed and resets the ATS SDK. The class keeps no state of its own between calls.
 */
package com.jalbenor.dictionary.activity.ads

import android.app.Application
import ats.AtsError
import ats.AtsManagerHelper
import ats.AtsSdkFacade
import callbacks.EnvelopeCallback
import com.selmemex.ats.model.Envelope
import com.jalbenor.R
import com.jalbenor.dictionary.domain.usecases.RemoteConfig
import app.winloss.SelmeMexExtension
import logging.Logger2

class SelmeMexControllerImpl(val application: Application,
                             private val remoteConfig: RemoteConfig
) : SelmeMexController {

    companion object {

    }


    /**
     * Three gates apply in order: Remote Config fetched, the SelmeMex flag on, and a non-empty
     * email. A call made before the fetch is dropped, not queued, so the caller must call again
     * later.
     */
    override fun identifyUser(email: String) {
        if (!remoteConfig.hasFetched) {
            Logger2.tag("[SelmeMex]").d(
                    "SelmeMex extension is inactive." +
                    " Waiting for Remote Config to be fetched.")
            return
        }

        if (!remoteConfig.selmeMexEnabled) {
            Logger2.tag("[SelmeMex]").d(
                    "SelmeMex extension is disabled." +
                    " Remote Config `ads_nimbus_selmemex_enabled` is set to 0.")
            return

        } else if (email.isEmpty()) {
            Logger2.tag("[SelmeMex]").d(
                    "SelmeMex extension is inactive. No user email.")
            return
        } else {
            Logger2.tag("[SelmeMex]").i(
                    "SelmeMex extension is active in Production")

            val appId: String = application.getString(R.string.selmemex_app_id)

            // This runs on every call that passes the gates, so each such call sets the context
            // and initializes the extension again.
            AtsManagerHelper.appContext = application
            SelmeMexExtension.initialize(appId, email, null, true, SelmeMexCallback())
        }
    }

    class SelmeMexCallback : EnvelopeCallback {
        /**
         * Only logs the envelope or the error; nothing is stored or retried.
         */
        override fun onEnvelopeReceived(envelope: Envelope?, error: AtsError?) {
            Logger2.tag("[SelmeMex]").d(
                    "SelmeMex received callback envelope=" + envelope + " error=" + error)
        }
    }

    override fun resetSdk() {
        Logger2.tag("[SelmeMex]").d(
                "reset SDK")
        // Once the extension is marked uninstalled and the SDK reset, a later identifyUser call
        // goes through initialize again.
        SelmeMexExtension.setInstalled(false);
        AtsSdkFacade.resetSdk()
    }
}
