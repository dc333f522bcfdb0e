package events

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A stream of one-off events (actions) for the screens: each value is delivered once, to the
 * observers active when it is sent, on the main thread.
 */
class Subject<T> {

    private val live = MutableLiveData<Pending<T>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun next(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.value = Pending(value)
        } else {
            mainHandler.post { live.value = Pending(value) }
        }
    }

    fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
        subscribe(owner, observer)
    }

    /** The same, for callers that hand over a LiveData observer (e.g. from Java). */
    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        subscribe(owner) { value -> observer.onChanged(value) }
    }

    private fun subscribe(owner: LifecycleOwner, deliver: (T) -> Unit) {
        live.observe(owner) { pending ->
            if (pending != null && !pending.handled) {
                pending.handled = true
                deliver(pending.value)
            }
        }
    }

    private class Pending<T>(val value: T) {
        var handled = false
    }
}
