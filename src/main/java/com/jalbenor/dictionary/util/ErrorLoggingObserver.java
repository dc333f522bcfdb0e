package com.jalbenor.dictionary.util;

import rx.Subscriber;
import timber.log.Timber;

/**
 * A subscriber that logs errors; subclasses handle the values in {@link #onNext} and may handle
 * errors themselves.
 */
public class ErrorLoggingObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "Error in an observed stream");
    }

    @Override
    public void onNext(T value) {
    }
}
