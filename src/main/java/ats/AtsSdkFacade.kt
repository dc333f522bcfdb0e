/*
 * A stateless singleton entry point: every call is forwarded straight to AtsManagerHelper, which
 * holds the SDK's status, initialization and configuration handling.
 */
package ats

import callbacks.CompletionCallback
import callbacks.EnvelopeCallback
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.SdkStatus

object AtsSdkFacade {

    /**
     * The envelope result is delivered only through the callback; nothing is returned here.
     */
    fun setIdentifier(id: LRIdentifierData, callback: EnvelopeCallback) {
        AtsManagerHelper.requestEnvelope(id, callback)
    }

    fun getSdkStatus(): SdkStatus {
        return AtsManagerHelper.sdkStatus
    }

    fun getSdkVersion() = AtsManagerHelper.getSdkVersion()

    fun getIsInitialized(): Boolean {
        return AtsManagerHelper.isNoConsentRequired()
    }

    fun initializeSdk(
        lrConfiguration: LRAtsConfiguration,
        lrCompletionHandlerCallback: CompletionCallback
    ) {
        // The configuration and completion callback pass through unchanged, so the helper alone
        // decides when the callback fires.
        AtsManagerHelper.initialize(
            lrConfiguration,
            lrCompletionHandlerCallback
        )
    }

    fun resetSdk() {
        AtsManagerHelper.launchConfigRefresh()
    }

    fun setLoggingEnabled(isLoggingEnabled: Boolean) {
        AtsManagerHelper.setNoConsentRequired(isLoggingEnabled)
    }
}
