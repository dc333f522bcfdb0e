package com.jalbenor.games.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AnimatorEndListener;
import com.stanfy.enroscar.views.GUIUtils;

import game.GameSession;

public class ScoreView extends FrameLayout {

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Score value Text view. */
    public TextView scoreValue;
    /** Speed bonus container. */
    public View speedContainer;
    /** Speed bonus value. */
    public TextView speedValue;

    public final void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_score_view, this);
        scoreValue = GUIUtils.find(this, R.id.game_play_score_value);
        speedContainer = GUIUtils.find(this, R.id.game_play_score_speed_container);
        speedValue = GUIUtils.find(this, R.id.game_play_score_speed_value);
    }

    /**
     * Sets current game score. This method sets the score value w/o any action.
     * @param score shown score
     */
    public void setScore(int score) {
        scoreValue.setText(String.valueOf(score));
    }

    /**
     * After correct answer, call this method to refresh the score. If a speed bonus is available, it is shown
     * first and then the score is animated.
     *
     * @param game game session object
     */
    public void setScoreWithAnimation(GameSession game) {
        // When the score has not changed there is no animation, and the total is written directly.
        if (game.getPreviousScore() == game.getTotalScore()) {
            scoreValue.setText(String.valueOf(game.getTotalScore()));
            return;
        }
        // With a speed bonus, counting waits until the bonus slides in, holds for 500 ms and
        // slides out, about 1,100 ms in all.
        if (game.getSpeedBonus() > 0) {
            showSpeedBonus(game);
        } else {
            animateScoreCount(game);
        }
    }

    /**
     * Animates score.
     */
    public final void animateScoreCount(GameSession game) {
        final int delta = game.getTotalScore() - game.getPreviousScore();
        // updateScoreText reads only the animator's fraction, not its int value.
        final ValueAnimator animator = ValueAnimator.ofInt(game.getPreviousScore(), game.getTotalScore()).setDuration(500);
        animator.addUpdateListener(animation -> updateScoreText(game, delta, animation));
        animator.start();
    }

    /**
     * Called from animator update.
     */
    public final void updateScoreText(GameSession GameSession, int delta, ValueAnimator animator) {
        final float fraction = animator.getAnimatedFraction();
        // Counts in steps of 10. For example, previous 120 and total 185 give a delta of 65, which
        // is 6 whole steps, so halfway shows 120 + 30 = 150. The last frame is forced to 185
        // because the steps stop at 180.
        int value = GameSession.getPreviousScore() + (int) ((delta / 10) * fraction) * 10;
        if (fraction == 1) {
            value = GameSession.getTotalScore();
        }
        scoreValue.setText(String.valueOf(value));
    }

    /**
     * Shows the speed bonus, then hides it and animates the score.
     */
    public final void showSpeedBonus(GameSession game) {
        speedValue.setText(String.valueOf(game.getSpeedBonus()));
        speedContainer.setVisibility(View.VISIBLE);
        // Slides the bonus from y equal to its own height up to y 0.
        final ObjectAnimator up = ObjectAnimator.ofFloat(speedContainer, "y", speedContainer.getHeight(), 0)
                .setDuration(300);
        up.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideSpeedAndCount(game);
            }
        });
        up.start();
    }

    /**
     * Hides the speed bonus and then animates the score.
     */
    public final void hideSpeedAndCount(GameSession game) {
        final ObjectAnimator hide = ObjectAnimator.ofFloat(speedContainer, "y", 0, speedContainer.getHeight())
                .setDuration(300);
        hide.setStartDelay(500);
        hide.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the container's space in the layout.
                speedContainer.setVisibility(View.INVISIBLE);
                animateScoreCount(game);
            }
        });
        hide.start();
    }
}
