/*
 * Wraps another subject so that onSubscribe, onNext, onError and onComplete calls from several
 * threads reach it one at a time. The first caller to find emitting false claims it and calls the
 * wrapped subject directly. Callers arriving meanwhile append their event to the queue under the
 * lock, and the claiming caller drains the queue before releasing emitting. Observers subscribe
 * straight to the wrapped subject.
 */
package rx.serialized;

import io.reactivex.Observer;

import io.reactivex.internal.util.NotificationLite;

/**
 * Wraps a subject and serializes the calls made to it.
 *
 * @param <T> the input and output value type
 */
public final class SerializedSubject<T> extends SerializableSubject<T>
        implements io.reactivex.internal.util.AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {

    public final SerializableSubject<T> actual;

    // all accesses need to be protected by synchronized(this)
    public boolean emitting;
    /**
     * Events received while another thread is emitting, stored as NotificationLite objects; it is
     * null when nothing is pending.
     */
    public io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue;

    public volatile boolean terminated;

    public SerializedSubject(SerializableSubject<T> actual) {
        this.actual = actual;
    }

    /**
     * Takes and clears the pending queue under the lock, then replays it outside the lock.
     * emitting is cleared only when a check finds no queue, so events queued during a replay are
     * still delivered by this thread.
     */
    public void drainQueue() {
        io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue;

        for (; ; ) {
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }
            queue.forEachWhile(this);
        }
    }


    @Override
    public void onNext(T t) {
        // The unlocked read of the volatile flag skips the lock once the subject has terminated.
        // The check is repeated under the lock because another thread may terminate in between.
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (emitting) {
                io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        actual.onNext(t);

        drainQueue();
    }

    @Override
    public void onComplete() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Set before delivery so that concurrent onNext calls stop queuing; when another
            // thread is emitting, the completion is queued behind the pending values.
            terminated = true;
            if (emitting) {
                io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        actual.onComplete();
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        boolean cancel = terminated;
        if (!cancel) {
            synchronized (this) {
                if (terminated) {
                    cancel = true;
                } else {
                    if (emitting) {
                        io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(d));
                        return;
                    }
                    emitting = true;
                }
            }
        }
        // A disposable that arrives after termination is disposed instead of being passed on.
        if (cancel) {
            d.dispose();
        } else {
            actual.onSubscribe(d);
            drainQueue();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (terminated) {
            // Errors after termination go to RxJavaPlugins.onError instead of actual.
            io.reactivex.plugins.RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError = false;
        synchronized (this) {
            if (terminated) {
                reportError = true;
            } else {
                terminated = true;
                if (emitting) {
                    io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    // setFirst places the error in the first slot of the queue, so a drain meets
                    // it before any other queued event and stops there.
                    q.setFirst(NotificationLite.error(e));
                    return;
                }
                emitting = true;
            }
        }

        if (reportError) {
            io.reactivex.plugins.RxJavaPlugins.onError(e);
        } else {
            actual.onError(e);
        }
    }

    @Override
    public boolean test(Object nl) {
        // acceptFull delivers the event to the wrapped subject and returns true for a completion
        // or an error, which ends forEachWhile in drainQueue.
        return NotificationLite.acceptFull(nl, actual);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        actual.subscribe(observer);
    }

}
