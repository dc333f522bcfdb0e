/*
 * Holds the current Context and notifies registered listeners on each attachContext; clearContext
 * drops the context but keeps the listeners.
 */
package app.contextaware

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

class ContextAwareRegistry {

    @Volatile
    var context: Context? = null

    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun attachContext(context: Context) {
        this.context = context
        listeners.forEach { it.onContextAvailable(context) }
    }

    fun clearContext() {
        context = null
    }

    fun addListener(listener: OnContextAvailableListener) {
        // A late listener is called at once with the current context, then kept for later
        // attachments.
        context?.let {
            listener.onContextAvailable(it)
        }
        listeners.add(listener)
    }
}
