/*
 * One answer choice in a game, built from an inflated layout with a main button, a result button
 * shown through its alpha, a result icon and a help view. setAnswer loads the text, parsed as
 * HTML, into both buttons and resets everything to the unanswered look. A click on the main button
 * shows the correct or wrong icon and plays the matching sound before running the caller's action.
 * disable fades in the result button only when this is the correct answer.
 */
package com.jalbenor.games.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.MaxWidthFrameLayout;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.views.GUIUtils;

import rx.functions.Action0;

import app.games.SoundManager;

public class AnswerButton extends MaxWidthFrameLayout {
    /** Remembered X position. */
    public float oldX;
    /** Whether this answer is correct. */
    public boolean correct = false;
    /** Result icon. */
    public ImageView resultIcon;
    /** Main button. */
    public Button mainButton;
    /** Result button. */
    public Button resultButton;
    /** Help view. */
    public View helpView;
    /** Alpha animator. */
    public ObjectAnimator alphaAnimator;
    /** Sound player. */
    public SoundManager soundPlayer;

    public AnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs from the constructor, so the child views exist before any setter is called.
        init(context);
    }

    /**
     * Cancels alpha animation.
     */
    public final void cancelAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    /**
     * Copies state from given {@link AnswerButton} instance to current one.
     * @param copyFrom button whose state is copied
     */
    public void copyStateFrom(AnswerButton copyFrom) {
        // A null source leaves this button unchanged. Only the enabled state, icon visibility and
        // drawable, and result alpha are copied; the text and the correct flag are not.
        if (copyFrom == null) {
            return;
        }
        mainButton.setEnabled(copyFrom.mainButton.isEnabled());
        resultIcon.setVisibility(copyFrom.resultIcon.getVisibility());
        resultIcon.setImageDrawable(copyFrom.resultIcon.getDrawable());
        resultButton.setAlpha(copyFrom.resultButton.getAlpha());
    }

    public void disable() {
        // Only the correct answer fades in its result button when disabled, revealing it once
        // answers are locked. Cancelling first makes the fade restart from its beginning.
        if (correct) {
            cancelAnimation();
            startAnimation();
        }
        mainButton.setEnabled(false);
    }

    public final void init(Context context) {
        soundPlayer = BeansManager.get(context).getContainer().getBean(SoundManager.class);
        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.include_answer_button, this);
        mainButton = GUIUtils.find(this, R.id.answer_button_main);
        resultButton = GUIUtils.find(this, R.id.answer_button_result);
        resultIcon = GUIUtils.find(this, R.id.answer_icon_result);
        helpView = GUIUtils.find(this, R.id.answer_help);

        // The result button fades from 0 to 1 over 500 ms after a 300 ms delay. This one animator
        // is reused by every disable call.
        alphaAnimator = ObjectAnimator.ofFloat(resultButton, "alpha", 0f, 1f).setDuration(500);
        alphaAnimator.setStartDelay(300);
    }

    public void setAnswer(final String answer, final boolean isCorrect, final Action0 onClick) {
        correct = isCorrect;
        // The same Spanned goes to both buttons, so the faded-in result button shows identical
        // text.
        final Spanned htmlContent = Html.fromHtml(answer);
        mainButton.setText(htmlContent);
        resultButton.setText(htmlContent);
        mainButton.setEnabled(true);
        // Cancelling can leave alpha mid-fade, so it is forced back to 0 right after.
        cancelAnimation();
        resultButton.setAlpha(0f);
        resultIcon.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
        setClickAction(onClick);
    }

    public final void setClickAction(Action0 onClick) {
        // Each call replaces the previous listener; the given action is captured for onMainClick.
        mainButton.setOnClickListener(v -> onMainClick(onClick, v));
    }

    public float getOldX() {
        return oldX;
    }

    /**
     * Handles main button click.
     * @param onClick action to execute
     */
    public final void onMainClick(Action0 onClick, final View v) {
        final int iconResource ;
        final int soundResource;
        // The icon and sound depend on the correct flag set by the latest setAnswer.
        if (correct) {
            iconResource = R.drawable.ic_answer_correct;
            soundResource = R.raw.correct_answer;
        } else {
            iconResource = R.drawable.ic_answer_wrong;
            soundResource = R.raw.incorrect_answer;
        }
        resultIcon.setImageResource(iconResource);
        resultIcon.setVisibility(View.VISIBLE);
        soundPlayer.playResourceSound(soundResource);
        // With a null action the click only shows the icon and plays the sound.
        if (onClick != null) {
            onClick.call();
        }
    }

    /**
     * Remembers the current X position.
     */
    public void rememberX() {
        oldX = getX();
    }

    public final void startAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mainButton is null until init has run, so this check keeps earlier calls from failing.
        if (mainButton != null) {
            mainButton.setEnabled(enabled);
        }
    }
}
