package app.contextaware

import android.content.Context
import app.contextaware.b_2
import java.util.concurrent.CopyOnWriteArraySet

class ContextAwareRegistry {

    @Volatile
    var context: Context? = null

    private val listeners = CopyOnWriteArraySet<b_2>()

    fun attachContext(context: Context) {
        this.context = context
        listeners.forEach { it.a(context) }
    }

    fun clearContext() {
        context = null
    }

    /**
     * A listener added while a context is attached is notified at once, then again on every later
     * attach.
     */
    fun addListener(listener: b_2) {
        context?.let {
            listener.a(it)
        }
        listeners.add(listener)
    }
}
