/*
 * Relays each item from backPressSubject to the Subscriber given by
 * GamePlayActivity.subscribeBackPress's Observable.create, leaving error and completion handling
 * to ErrorLoggingObserver.
 */
package com.jalbenor.games.activity;

import com.jalbenor.dictionary.util.ErrorLoggingObserver;

import rx.Subscriber;

/**
 * Consumer wrapper for backPressSubject.
 */
public class ConsumerWrapper extends ErrorLoggingObserver<Void> {
    public final GamePlayActivity gamePlayActivity;
    public final Subscriber document;

    public ConsumerWrapper(GamePlayActivity gamePlayActivity, Subscriber document) {
        this.gamePlayActivity = gamePlayActivity;
        this.document = document;
    }

    @Override
    public void onNext(final Void nothing) {
        // The item is always null for Void and is passed through unchanged.
        document.onNext(nothing);
    }

}
