package ats

import androidx.lifecycle.ProcessLifecycleOwner
import app.consent.logFine
import app.consent.logSevere
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRCustomIdentifier
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LREnvelopeIdentifier
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.LRHashedEmailIdentifier
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.model.LegalRule
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AtsManagerHelper : EventDispatcher {

    fun addLifecycleListener() {
        with(ProcessLifecycleOwner.get().lifecycle) {
            // Removing the observer first means repeated calls leave exactly one registration.
            removeObserver(stateObserver)
            addObserver(stateObserver)
        }
    }

    suspend fun deleteAllIdentifiers() {
        // Nothing is deleted when getDatabase() returns null.
        withContext(Dispatchers.IO) { getDatabase()?.deleteAll() }
    }

    override fun dispatchError(error: AtsError) {
        getUnused()
    }

    override fun dispatchEvent(event: LREvent) {
        getUnused()
    }

    suspend fun getEnvelope(data: LRIdentifierData) {
        withContext(Dispatchers.IO) {
            val context = this@AtsManagerHelper
            var configuration: LegalRule? = null
            val unknownErrorText = "Unknown error occurred!"
            // Cancellation is caught before the general Exception handler, so a cancelled job is
            // only logged and no error callback fires.
            try {
                // Both rejections below throw IllegalArgumentException, which is caught further
                // down and reported to the callbacks as an AtsError carrying the message.
                if (context.checkIfCountryIsAtsEnabled()) {
                    configuration = context.getLegalRuleOf()
                    // The rule is stored before consent is checked, so it stays set even when
                    // consent is refused.
                    context.setLegalRule(configuration)
                    val consent = context.checkConsent(configuration)
                    this.logFine("Consent present: $consent")
                    if(consent) {
                        when(data) {
                            is LREmailIdentifier -> {
                                // Empty hashes become null, so only non-empty values are sent,
                                // e.g. sha1 "" with sha256 "ab" sends null and "ab".
                                val hashes = mapOf(
                                    "SHA-1" to data.sha1.isNullOrEmpty().run { if(this) null else data.sha1},
                                    "SHA-256" to data.sha256.isNullOrEmpty().run { if(this) null else data.sha256},
                                    "MD5" to data.md5.isNullOrEmpty().run { if(this) null else data.md5}
                                )
                                fetchEnvelopesOf(hashes, 4, data)
                            }
                            is LRHashedEmailIdentifier -> {
                                val hashes = mapOf(
                                    "SHA-1" to data.sha1.isNullOrEmpty().run { if(this) null else data.sha1},
                                    "SHA-256" to data.sha256.isNullOrEmpty().run { if(this) null else data.sha256},
                                    "MD5" to data.md5.isNullOrEmpty().run { if(this) null else data.md5}
                                )
                                fetchEnvelopesOf(hashes, 4, data)
                            }
                            is LRPhoneIdentifier -> {
                                // Unlike the email branches, the phone hash is passed as is, even
                                // when empty.
                                fetchEnvelopesOf(mapOf("SHA-1" to data.sha1), 11, data)
                            }
                            is LRCustomIdentifier -> {
                                fetchEnvelopesOf(mapOf("CustomId" to data.customId), 15, data)
                            }
                            is LREnvelopeIdentifier -> {
                                // An existing envelope is refreshed rather than fetched; a missing
                                // service or a null result gives an error callback.
                                val envelope = getEnvelopeService()?.refreshEnvelope(Envelope(data.envelope), getCurrentRule(), getGeoService()?.getGeolocation(), 4, "//${getContext()?.packageName.orEmpty()}")
                                if(envelope != null) {
                                    notifyEnvelopeCallbacks(envelope, null, data)
                                } else {
                                    notifyEnvelopeCallbacks(null, AtsError("Unable to get the envelope for identifier."), data)
                                }
                            }
                        }
                    } else {
                        throw IllegalArgumentException("No consent provided by user!")
                    }
                } else {
                    throw IllegalArgumentException("Device country is not enabled in ATS placement.")
                }
            } catch (e: CancellationException) { this.logFine("Consent check has been canceled.") }
            catch (e: IllegalArgumentException) { this.logSevere(e.localizedMessage); notifyEnvelopeCallbacks(null, AtsError(e.localizedMessage?: unknownErrorText), data) }
            catch (e: Exception) { this.logSevere(e.localizedMessage); notifyEnvelopeCallbacks(null, AtsError(e.localizedMessage?: unknownErrorText), data) }
        }
    }

    suspend fun getEnvelopeForIdentifierBody(expiredEnvelope: Ref.ObjectRef<Envelope?>,
                                             hashes: HashMap<String, String>,
                                             type: Int) {
            // Keys absent from the map are passed as null, so callers only fill the hashes they
            // have.
            val envelope = getEnvelopeService()?.fetchRemoteEnvelope(
                hashes["SHA-1"],
                hashes["SHA-256"],
                hashes["MD5"],
                hashes["CustomId"],
                type,
                getCurrentRule(),
                getGeoService()?.getGeolocation(),
                4,
                "//${getContext()?.packageName.orEmpty()}"
            )
        // The previous value is always overwritten, including with null when the service is
        // missing or the fetch returns nothing.
        expiredEnvelope.element = envelope
    }
}
