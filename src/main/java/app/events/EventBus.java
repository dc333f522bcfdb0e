package app.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's one event bus: a static facade over an Otto {@link Bus}. Events posted from another
 * thread are delivered on the main thread, where the subscribers (screens) live.
 */
public final class EventBus {

    /**
     * Any thread may register and unregister (the database manager does so from its worker
     * threads); events are still delivered on the main thread (see {@link #post}).
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    /** The objects registered now, by identity. */
    private static final Set<Object> REGISTERED = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Registering an object that is registered already does nothing: some views register on
     * every rebind, and the database manager (one per process) on every initialization.
     */
    public static void register(Object subscriber) {
        synchronized (REGISTERED) {
            if (REGISTERED.add(subscriber)) {
                BUS.register(subscriber);
            }
        }
    }

    /** Unregistering an object that is not registered does nothing. */
    public static void unregister(Object subscriber) {
        synchronized (REGISTERED) {
            if (REGISTERED.remove(subscriber)) {
                BUS.unregister(subscriber);
            }
        }
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN.post(() -> BUS.post(event));
        }
    }
}
