/*
 * Gets an identity envelope from the ATS SDK for an email or phone identifier and supplies the
 * resulting ids to bid requests. initialize chooses the identifier. If the SDK is not yet
 * initialized it initializes it first; otherwise it asks for an envelope straight away. The
 * envelope callback stores the envelope, and its setter turns it into Eid entries in segments. The
 * same callback registers this object as a RequestManager interceptor when an envelope arrives and
 * unregisters it when the envelope is null. intercept then returns those entries while segments is
 * non-empty.
 */
package app.winloss

import android.util.Log
import app.bidding.AsyncInterceptor
import app.bidding.InterceptorData
import app.bidding.createBidRequest
import app.bidding.createEidsResult
import com.valtator.request.NimbusRequest
import com.valtator.request.RequestManager
import ats.AtsError
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.model.SdkStatus
import ats.AtsSdkFacade
import callbacks.EnvelopeCallback
import request.Eid
import platform.Logger
import java.util.Locale

object SelmeMexExtension : AsyncInterceptor {
    private var listener: EnvelopeCallback? = null

    private var installed = false
    val segments = mutableSetOf<Eid>()
    var envelopeId: String? = null

    var envelope: Envelope? = null
        set(value) {
            field = value
            // Setting null leaves segments and envelopeId unchanged. A non-null envelope adds one
            // Eid for its pair segments and another for its envelope string.
            if (value != null) {
                value.pairSegments?.let {
                    segments.add(createBidRequest("google.com", it.toSet(), 571187))
                }
            }
            if (value != null) {
                value.envelope?.let { env ->
                    envelopeId = env
                    segments.add(createBidRequest("selmemex.com", setOf(env), ext = mapOf("rtiPartner" to "idl")))
                }
            }
        }

    @JvmStatic
    fun initialize(configurationId: String, email: String?, phone: String?, loggingEnabled: Boolean, listener: EnvelopeCallback?) {
        // A null listener keeps the earlier listener instead of clearing it.
        if (listener != null) this.listener = listener

        val user = when {
            // Email wins when both are given. It is lowercased with the root locale, so the result
            // does not depend on the device language.
            email != null -> LREmailIdentifier(email.lowercase(Locale.ROOT))
            phone != null -> LRPhoneIdentifier(phone)
            else -> {
                Logger.log(Log.INFO, "Email and Phone were both null, skipping SelmeMex initialization")
                return
            }
        }

        val facade = AtsSdkFacade
        val currentStatus = facade.getSdkStatus()
        if (currentStatus != SdkStatus.NOT_INITIALIZED) {
            // identify does nothing once envelopeId has been set.
            identify(user)
        } else {
            val atsConfiguration = LRAtsConfiguration(configurationId, false)
            // The identifier is sent only after the SDK reports back, in onInitResult.
            atsConfiguration.initSdk(user, loggingEnabled)
        }
    }

    private fun LRAtsConfiguration.initSdk(identity: LRIdentifierData, loggingEnabled: Boolean) {
        val facade = AtsSdkFacade
        if (loggingEnabled) {
            facade.setLoggingEnabled(true)
        }
        facade.initializeSdk(this) { success, error ->
            onInitResult(facade, identity, success, error)
        }
    }

    private fun onInitResult(facade: AtsSdkFacade, identity: LRIdentifierData, success: Boolean, error: AtsError?) {
        if (error != null) {
            listener?.onEnvelopeReceived(null, error)
            // The listener is cleared after it is told of the failure, so it gets no further
            // callbacks until initialize supplies a new one.
            listener = null
            Logger.log(Log.INFO, "Error initializing SelmeMex: ${error.message}")
        } else {
            facade.setIdentifier(identity, ::onEnvelopeReceived)
        }
    }

    private fun onEnvelopeReceived(newEnvelope: Envelope?, error: AtsError?) {
        // A missing envelope unregisters this interceptor. A present one registers it.
        setInstalled(newEnvelope != null)
        this.envelope = newEnvelope
        listener?.onEnvelopeReceived(newEnvelope, error)
    }

    fun identify(identity: LRIdentifierData) {
        val s = AtsSdkFacade
        // Both checks are needed: an envelope already obtained is not requested again, and an
        // uninitialized SDK is left alone.
        if (envelopeId == null && s.getSdkStatus() != SdkStatus.NOT_INITIALIZED) {
            s.setIdentifier(identity, ::onEnvelopeReceived)
        }
    }

    override suspend fun intercept(request: NimbusRequest): InterceptorData? {
        // Returns null when no Eids have been collected, so the request gets nothing from this
        // interceptor.
        return segments.takeIf(Set<*>::isNotEmpty)?.let { createEidsResult(it) }
    }

    @JvmStatic
    fun setInstalled(installed: Boolean) {
        this.installed = installed
        val listeners = RequestManager.interceptors
        if (installed) listeners.add(this)
        else listeners.remove(this)
        Logger.log(Log.INFO, "${if (installed) "Installed" else "Removed"} SelmeMexExtension")
    }
}
