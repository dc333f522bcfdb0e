/*
 * Counts down a time limit shown in whole seconds, using a 20 ms interval that is delivered on the
 * main thread. start sets the time to the bound GameType's getQuestionCount() in seconds and
 * subscribes the ticker. Each tick subtracts 20 ms and refreshes both text views. In the last five
 * whole seconds it fires a warning fade and sound, and it runs onTimerEnd when time reaches zero.
 * pause, resume and clearTimer stop or restart that one subscription. bind must come before start,
 * since start reads session.
 */
package com.jalbenor.games.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.ErrorLoggingObserver;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.views.GUIUtils;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action0;

import logging.Logger2;

import app.games.SoundManager;

import game.GameType;

import java.util.concurrent.TimeUnit;

public class TimerView extends FrameLayout {
    /**
     * Emits from the moment of subscribing, every 20 ms. Values the main thread cannot take in
     * time are dropped and logged rather than queued. Each dropped value is a 20 ms step that
     * onTick never subtracts.
     */
    public final Observable<Long> tickObservable = Observable.interval(0L, 20L, TimeUnit.MILLISECONDS)
            .onBackpressureDrop(l -> Logger2.d("Drop value: %s", l))
            .observeOn(AndroidSchedulers.mainThread());
    /** Game session object. */
    public GameType session;
    /** Actual timer text view. */
    public TextView timerValue;
    /** Time warning Text View. */
    public TextView timerWarnValue;
    /** Timer warn container. */
    public FrameLayout warnContainer;
    /** Time left in millis. */
    public long timeLeftMillis = 0L;
    /** The object that executes last warn animation. */
    public ValueAnimator warnAnimator;
    /** Sound player. */
    public SoundManager soundPlayer;
    /** Called when timer end is reached. */
    public Action0 onTimerEnd;
    /** Paused flag. */
    public boolean paused;
    /** Time ticker. */
    public Subscription ticker;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Updates the text of time left.
     */
    public final void updateText() {
        // The same text goes to the normal and the warning view, so the fading overlay matches.
        final String text = getContext().getString(R.string.play_game_section_time_value, getTimeLeftSeconds());
        timerValue.setText(text);
        timerWarnValue.setText(text);
    }

    /**
     * Starts timer warning animation and sound during the last seconds.
     */
    public final void checkWarning() {
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis);
        // Covers 1 to 5 whole seconds left. The inner check fires only on an exact second:
        // starting from 5000 ms, ticks of 20 ms land exactly on 5000, 4000 and so on down to 1000.
        if (seconds > 0 & seconds <= 5) {
            if (TimeUnit.SECONDS.toMillis(seconds) == timeLeftMillis) {
                // A warning fade still running is not restarted, but the sound plays each second.
                if (!warnAnimator.isRunning()) {
                    warnAnimator.start();
                }
                soundPlayer.playResourceSound(R.raw.seconds_remaining);
            }
        }
    }

    /**
     * Binds game session object to the view.
     * @param sessionObject the game session
     */
    public void bind(GameType sessionObject, Action0 onTimerEnd) {
        // updateText is safe here before start: with zero time left, getTimeLeftSeconds returns 0
        // without reading session.
        this.session = sessionObject;
        updateText();
        setOnTimerEndAction(onTimerEnd);
    }

    /**
     * Initialization routine.
     * @param context context used to inflate the layout
     */
    public final void init(Context context) {
        // In the layout editor nothing is inflated and the sound player stays null.
        if (isInEditMode()) {
            return;
        }
        soundPlayer = BeansManager.get(context).getContainer().getBean(SoundManager.class);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_timer_view, this);
        timerValue = GUIUtils.find(this, R.id.game_play_timer_value);
        timerWarnValue = GUIUtils.find(this, R.id.game_play_timer_value_warn);
        warnContainer = GUIUtils.find(this, R.id.game_play_timer_warn_container);
        // The warning container fades in and back out within 500 ms.
        warnAnimator = ObjectAnimator.ofFloat(warnContainer, "alpha", 0f, 1f, 0f).setDuration(500);
    }

    /**
     * @return time left in seconds
     */
    public int getTimeLeftSeconds() {
        // Rounds partial seconds up. With a 10 s limit, 9980 ms gives 9 + 1 = 10, and so does 9000
        // ms, while 10000 ms matches getQuestionCount() and returns 10 unchanged.
        int result = (int) TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis);
        if (timeLeftMillis == 0) {
            result = 0;
        } else {
            if (session.getQuestionCount() == result) {
                return result;
            } else {
                ++result;
            }
        }
        return result;
    }

    /**
     * Callback to make ticks.
     */
    public final void onTick() {
        // Remembering whether time was left makes onTimerEnd run only on the tick that reaches
        // zero, not on later ticks at zero.
        final boolean hadTimeLeft = timeLeftMillis > 0;
        timeLeftMillis -= 20;
        if (timeLeftMillis < 0) {
            timeLeftMillis = 0;
        }
        updateText();
        checkWarning();
        if (hadTimeLeft && timeLeftMillis == 0) {
            // The end sound plays only when an end action is set.
            if (onTimerEnd != null) {
                onTimerEnd.call();
                soundPlayer.playResourceSound(R.raw.incorrect_answer);
            }
        }
    }

    public void pause() {
        paused = true;
        stopTicker();
    }

    public void resume() {
        paused = false;
        startTicker();
    }

    public void start() {
        // Cancels any earlier subscription and zeroes the time before the new limit is set.
        clearTimer();
        paused = false;
        timeLeftMillis = TimeUnit.SECONDS.toMillis(session.getQuestionCount());
        updateText();
        startTicker();
    }

    /**
     * Starts ticker.
     */
    public final void startTicker() {
        // Stopping first guarantees a single subscription. Because the interval restarts with no
        // delay, resuming subtracts 20 ms almost at once.
        stopTicker();
        ticker = tickObservable.subscribe(new ErrorLoggingObserver<Long>() {
            @Override public void onNext(Long aLong) {
                // Skips ticks already queued on the main thread when pause ran just before them.
                if (!paused) {
                    onTick();
                }
            }

            @Override public void onError(Throwable e) {
                // An error ends the subscription; it is only logged, and the countdown stays
                // frozen until startTicker runs again.
                Logger2.i(e, "Error happened: %s", e.getMessage());
            }
        });
    }

    public void clearTimer() {
        stopTicker();
        timeLeftMillis = 0;
    }

    /**
     * Stops ticker.
     */
    public final void stopTicker() {
        if (ticker != null) {
            ticker.unsubscribe();
        }
    }

    public void setOnTimerEndAction(Action0 action) {
        this.onTimerEnd = action;
    }

}
