package com.jalbenor.games.activity;

import com.jalbenor.dictionary.util.ErrorLoggingObserver;

import dm.k_2;

/**
 * Consumer wrapper for backPressSubject.
 */
public class ConsumerWrapper extends ErrorLoggingObserver<Void> {
    public final GamePlayActivity gamePlayActivity;
    public final k_2 document;

    public ConsumerWrapper(GamePlayActivity gamePlayActivity, k_2 document) {
        this.gamePlayActivity = gamePlayActivity;
        this.document = document;
    }

    @Override
    public void a(final Void nothing) {
        // Each back-press item is forwarded unchanged to the given document.
        document.a(nothing);
    }

}
