package callbacks

import ats.AtsError
import com.selmemex.ats.model.Envelope

/**
 * Told the envelope fetched for an identifier, or the error; both may be null when the device
 * country is not enabled.
 */
fun interface EnvelopeCallback {
    fun onEnvelopeReceived(envelope: Envelope?, error: AtsError?)

    /** The SDK's name for [onEnvelopeReceived]. */
    fun onCallback(envelope: Envelope?, error: AtsError?) = onEnvelopeReceived(envelope, error)
}
