package ats

import com.selmemex.ats.model.LREvent
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The listeners told about the SDK's errors and events. Each is told in the order it was added.
 */
class ListenerRegistry {

    private val listeners = CopyOnWriteArraySet<EventDispatcher>()

    fun add(listener: EventDispatcher) {
        listeners.add(listener)
    }

    fun remove(listener: EventDispatcher) {
        listeners.remove(listener)
    }

    fun onError(error: AtsError) {
        listeners.forEach { it.dispatchError(error) }
    }

    fun onEvent(event: LREvent) {
        listeners.forEach { it.dispatchEvent(event) }
    }
}
