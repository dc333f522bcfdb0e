package ats

import com.selmemex.ats.model.LREvent

/**
 * Receives the SDK's errors and lifecycle events.
 */
interface EventDispatcher {
    fun dispatchError(error: AtsError)

    fun dispatchEvent(event: LREvent)
}
