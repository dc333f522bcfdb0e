package app.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus: a static facade over an Otto {@link Bus}. Events posted from another
 * thread are delivered on the main thread, where the subscribers (screens) live.
 */
public final class EventBus {

    private static final Bus BUS = new Bus();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    /**
     * Registering an object that is registered already does nothing: some views register on
     * every rebind.
     */
    public static void register(Object subscriber) {
        try {
            BUS.register(subscriber);
        } catch (IllegalArgumentException e) {
            if (!"Object already registered.".equals(e.getMessage())) {
                throw e;
            }
        }
    }

    /** Unregistering an object that is not registered does nothing. */
    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            if (e.getMessage() == null || !e.getMessage().startsWith("Missing event ")) {
                throw e;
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
