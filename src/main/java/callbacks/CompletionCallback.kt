package callbacks

import ats.AtsError

/**
 * Told once when initialization ends: success, or the error that stopped it.
 */
fun interface CompletionCallback {
    fun onCallback(success: Boolean, error: AtsError?)
}
