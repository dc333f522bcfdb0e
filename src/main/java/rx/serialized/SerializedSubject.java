package rx.serialized;

import gh.i_2;

import xh.g_2;

/**
 * Wraps a subject and serializes the calls made to it.
 *
 * @param <T> the input and output value type
 */
public final class SerializedSubject<T> extends SerializableSubject<T>
        implements xh.a_2.a_3<Object> {

    public final SerializableSubject<T> actual;

    // all accesses need to be protected by synchronized(this)
    public boolean emitting;
    /**
     * Holds events that arrive while another thread is emitting. That thread replays them. Created
     * lazily with capacity 4.
     */
    public xh.a_2<Object> queue;

    /**
     * Volatile, so the fast path can read it without the lock. It is checked again inside the lock
     * before acting.
     */
    public volatile boolean terminated;

    public SerializedSubject(SerializableSubject<T> actual) {
        this.actual = actual;
    }

    /**
     * Run by the thread holding the emitting role. It takes the whole queue under the lock and
     * replays it outside, until it finds the queue empty. Emitting is cleared only while the queue
     * is seen null under the lock, so no queued event is stranded.
     */
    public void drainQueue() {
        xh.a_2<Object> queue;

        for (; ; ) {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }
            // Replayed outside the lock, so downstream code never runs while holding it.
            queue.c(this);
        }
    }


    @Override
    public void a(T t) {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Another thread is delivering. The value is queued behind its current event, which
            // keeps the order.
            if (emitting) {
                xh.a_2<Object> q = queue;
                if (q == null) {
                    q = new xh.a_2<Object>(4);
                    queue = q;
                }
                q.b(g_2.h(t));
                return;
            }
            emitting = true;
        }

        // Delivered outside the lock.
        actual.a(t);

        drainQueue();
    }

    @Override
    public void b() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Set before delivery, so every later call is dropped or reported. If busy, completion
            // is queued behind pending values.
            terminated = true;
            if (emitting) {
                xh.a_2<Object> q = queue;
                if (q == null) {
                    q = new xh.a_2<Object>(4);
                    queue = q;
                }
                q.b(g_2.d());
                return;
            }
            emitting = true;
        }

        // Emitting stays true with no drain afterward. Since terminated is already set, nothing
        // more reaches actual.
        actual.b();
    }

    /**
     * A d arriving after termination is disposed at once instead of being passed to actual.
     */
    @Override
    public void c(jh.c_2 d) {
        boolean cancel = terminated;
        if (!cancel) {
            synchronized (this) {
                if (terminated) {
                    cancel = true;
                } else {
                    if (emitting) {
                        xh.a_2<Object> q = queue;
                        if (q == null) {
                            q = new xh.a_2<Object>(4);
                            queue = q;
                        }
                        q.b(g_2.e(d));
                        return;
                    }
                    emitting = true;
                }
            }
        }
        if (cancel) {
            d.dispose();
        } else {
            actual.c(d);
            drainQueue();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (terminated) {
            // Errors after termination go to zh.a_2.l instead of actual.
            zh.a_2.l(e);
            return;
        }
        boolean reportError = false;
        synchronized (this) {
            if (terminated) {
                reportError = true;
            } else {
                terminated = true;
                if (emitting) {
                    xh.a_2<Object> q = queue;
                    if (q == null) {
                        q = new xh.a_2<Object>(4);
                        queue = q;
                    }
                    q.d(g_2.g(e));
                    return;
                }
                emitting = true;
            }
        }

        if (reportError) {
            zh.a_2.l(e);
        } else {
            actual.onError(e);
        }
    }

    @Override
    public boolean test(Object nl) {
        return g_2.a(nl, actual);
    }

    @Override
    public void x(i_2<? super T> observer) {
        // Observers subscribe to the wrapped subject directly, without serialization.
        actual.d(observer);
    }

}
