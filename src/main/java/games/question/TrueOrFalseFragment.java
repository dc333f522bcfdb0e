/*
 * True-or-false question screen: on top of the base button handling, it shows the prompt and an
 * optional definition as HTML and fades the definition and continue text. Showing a new question
 * fades that text out, and resetting the buttons after an answer fades it back in after a
 * one-second delay. The two fade animators are built once per view in onViewCreated and cancel
 * each other, so only one direction is in progress at a time.
 */
package games.question;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalbenor.R;
import com.stanfy.enroscar.views.GUIUtils;

import game.Question;

import rx.functions.Action0;

public class TrueOrFalseFragment extends QuestionFragment {

  public TextView promptView;
  public TextView definitionView;
  public TextView continueView;

  public Animator fadeInAnimator;
  public Animator fadeOutAnimator;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_question_tf;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    promptView = GUIUtils.find(view, R.id.question_prompt);
    definitionView = GUIUtils.find(view, R.id.question_definition);
    continueView = GUIUtils.find(view, R.id.question_continue_text);
    createTextAnimators();
  }


  @Override
  public void bindQuestion() {
    super.bindQuestion();
    if (currentQuestion == null) {
      return;
    }
    promptView.setText(Html.fromHtml(currentQuestion.getPrompt()));
    // An empty or null definition clears the view instead of being rendered as HTML.
    if (!TextUtils.isEmpty(currentQuestion.getDefinition())) {
      definitionView.setText(Html.fromHtml(currentQuestion.getDefinition()));
    } else {
      definitionView.setText(null);
    }
  }

  @Override
  public void showQuestion(Question question, Action0 onShown) {
    super.showQuestion(question, onShown);
    // Runs after the base call has started the slide, so the text fades out during the transition.
    fadeOutText();
  }

  @Override
  public void copyStateFrom(QuestionFragment oldFragment) {
    super.copyStateFrom(oldFragment);
    // Beyond the base state, copies the text alpha and each button's state by index, which expects
    // the old fragment to have at least as many buttons as this one.
    if (oldFragment == null || !(oldFragment instanceof TrueOrFalseFragment)) {
      return;
    }
    TrueOrFalseFragment sourceFragment = (TrueOrFalseFragment) oldFragment;
    definitionView.setAlpha(sourceFragment.definitionView.getAlpha());
    continueView.setAlpha(sourceFragment.continueView.getAlpha());
    for (int i = 0; i < answerButtons.size(); i++) {
      answerButtons.get(i).copyStateFrom(sourceFragment.answerButtons.get(i));
    }
  }

  @Override
  public void resetButtons() {
    super.resetButtons();
    // Reached through onAnswerReceived, so the definition and continue text appear once an answer
    // passes.
    fadeInText();
  }

  // region Animation.

  public final void fadeOutText() {
    // isStarted also covers the 1000 ms start delay, so a fade-in that is still waiting is
    // cancelled too.
    if (fadeInAnimator.isStarted()) {
      fadeInAnimator.cancel();
    }
    // A fade-out that is already running is left to finish rather than restarted from alpha 1.
    if (fadeOutAnimator.isRunning()) {
      return;
    }
    fadeOutAnimator.start();
  }

  public final void createTextAnimators() {
    AnimatorSet fadeInAnimator = new AnimatorSet();
    // The fade-in waits 1000 ms and then takes 500 ms, so the text is fully shown 1.5 s after the
    // answer.
    fadeInAnimator.setStartDelay(1000);
    fadeInAnimator.setDuration(500);
    fadeInAnimator.playTogether(
        ObjectAnimator.ofFloat(definitionView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(continueView, "alpha", 0, 1));

    this.fadeInAnimator = fadeInAnimator;

    AnimatorSet fadeOutAnimator = new AnimatorSet();
    fadeOutAnimator.setDuration(500);
    fadeOutAnimator.playTogether(
        ObjectAnimator.ofFloat(definitionView, "alpha", 1, 0),
        ObjectAnimator.ofFloat(continueView, "alpha", 1, 0));

    this.fadeOutAnimator = fadeOutAnimator;
  }

  public final void fadeInText() {
    if (fadeOutAnimator.isStarted()) {
      fadeOutAnimator.cancel();
    }
    if (fadeInAnimator.isRunning()) {
      return;
    }
    fadeInAnimator.start();
  }

  // endregion

}
