package app.winloss

import android.util.Log
import app.bidding.AsyncInterceptor
import app.bidding.InterceptorData
import app.bidding.createEid
import app.bidding.createEidsResult
import com.valtator.request.a_2
import com.selmemex.ats.LRError
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.model.SdkStatus
import ats.b_2
import jf.d_2
import request.Eid
import platform.Logger
import java.util.Locale

object SelmeMexExtension : AsyncInterceptor {
    private var listener: d_2? = null

    private var installed = false
    val segments = mutableSetOf<Eid>()
    var envelopeId: String? = null

    /**
     * Each non-null envelope adds its eids to segments. Nothing is ever removed, and setting null
     * keeps earlier entries.
     */
    var envelope: Envelope? = null
        set(value) {
            field = value
            if (value != null) {
                value.pairSegments?.let {
                    segments.add(createEid("google.com", it.toSet(), 571187))
                }
            }
            if (value != null) {
                // Once an envelope string is stored in envelopeId, identify() does nothing.
                value.envelope?.let { env ->
                    envelopeId = env
                    segments.add(createEid("selmemex.com", setOf(env), ext = mapOf("rtiPartner" to "idl")))
                }
            }
        }

    @JvmStatic
    fun initialize(configurationId: String, email: String?, phone: String?, loggingEnabled: Boolean, listener: d_2?) {
        // A null listener keeps the one registered earlier.
        if (listener != null) this.listener = listener

        // Email wins over phone. With neither, initialization is skipped entirely.
        val user = when {
            email != null -> LREmailIdentifier(email.lowercase(Locale.getDefault()))
            phone != null -> LRPhoneIdentifier(phone)
            else -> {
                Logger.log(Log.INFO, "Email and Phone were both null, skipping SelmeMex initialization")
                return
            }
        }

        val facade = b_2.a
        val currentStatus = facade.b()
        // Past NOT_INITIALIZED, only a new identity is requested instead of initializing again.
        if (currentStatus != SdkStatus.NOT_INITIALIZED) {
            identify(user)
        } else {
            val atsConfiguration = LRAtsConfiguration(configurationId, false)
            atsConfiguration.initSdk(user, loggingEnabled)
        }
    }

    private fun LRAtsConfiguration.initSdk(identity: LRIdentifierData, loggingEnabled: Boolean) {
        val facade = b_2.a
        if (loggingEnabled) {
            facade.g(true)
        }
        facade.e(this) { success, error ->
            onInitResult(facade, identity, success, error)
        }
    }

    private fun onInitResult(facade: b_2, identity: LRIdentifierData, success: Boolean, error: LRError?) {
        if (error != null) {
            listener?.b(null, error)
            // Dropped after reporting an init error, so a later initialize must pass a listener
            // again.
            listener = null
            Logger.log(Log.INFO, "Error initializing SelmeMex: ${error.a()}")
        } else {
            facade.a(identity, ::onEnvelopeReceived)
        }
    }

    private fun onEnvelopeReceived(newEnvelope: Envelope?, error: LRError?) {
        // Registration follows whether an envelope arrived, so a null envelope removes this
        // interceptor.
        setInstalled(newEnvelope != null)
        this.envelope = newEnvelope
        listener?.b(newEnvelope, error)
    }

    fun identify(identity: LRIdentifierData) {
        val s = b_2.a
        if (envelopeId == null && s.b() != SdkStatus.NOT_INITIALIZED) {
            s.a(identity, ::onEnvelopeReceived)
        }
    }

    override suspend fun intercept(request: a_2): InterceptorData? {
        // Returns null rather than an empty result when no eids have been collected.
        return segments.takeIf(Set<*>::isNotEmpty)?.let { createEidsResult(it) }
    }

    @JvmStatic
    fun setInstalled(installed: Boolean) {
        this.installed = installed
        val listeners = com.valtator.request.d_2.b
        if (installed) listeners.add(this)
        else listeners.remove(this)
        Logger.log(Log.INFO, "${if (installed) "Installed" else "Removed"} SelmeMexExtension")
    }
}
