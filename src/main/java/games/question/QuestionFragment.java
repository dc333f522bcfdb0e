/*
 * Base class for the quiz screens: it collects up to four answer buttons from the layout, binds
 * each to one choice of the current question, and slides the buttons out and back in whenever a
 * new question is shown. Taps are pushed into a PublishSubject as Answer objects that carry the
 * button's screen center, and createAnswerObservable wraps that subject so each question lets one
 * answer through, at most one per second, and disables the buttons after it. The answered and
 * firstShow flags are shared by the binding, animation and state-copy paths, and pendingFragment
 * lets a replacement fragment take over that state on resume.
 */
package games.question;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AnimatorEndListener;
import com.jalbenor.games.widget.AnswerButton;
import com.stanfy.enroscar.views.GUIUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import game.Answer;
import game.GameType;
import game.Question;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ui.DictionaryFragment;

/**
 * Super class for all game fragments.
 */
public abstract class QuestionFragment extends DictionaryFragment {

  /**
   * Called from the exit animation's end listener, with QuestionFragment.this, to start the entry
   * slide.
   */
  public static void fadeButtonsIn(QuestionFragment instance, Action0 action) {
    instance.animateButtonsIn(action);
  }

  public static void applyToButtons(QuestionFragment instance, Action1<AnswerButton> action) {
    instance.forEachButton(action);
  }

  /**
   * Maps each game type to its subclass and gives it an empty argument bundle; an unlisted type
   * throws IllegalArgumentException.
   */
  public static QuestionFragment newInstance(GameType gameType) {
    QuestionFragment gameFragment = null;
    switch(gameType) {
      case VOCAB:
        gameFragment = new VocabFragment();
        break;
      case TRUE_OR_FALSE:
        gameFragment = new TrueOrFalseFragment();
        break;
      case NAME_THAT_THING:
        gameFragment = new NameThatThingFragment();
        break;
      default:
        throw new IllegalArgumentException("Wrong game type.");
    }
    gameFragment.setArguments(new Bundle());
    return gameFragment;
  }

  /**
   * Buttons in the order they were added; a button's position in this list is the choice index
   * bound to it.
   */
  public final List<AnswerButton> answerButtons;
  public final PublishSubject<Answer> answerSubject;
  public TextView tipView;
  public View rootView;
  public Question currentQuestion;
  public Subscription answersSubscription;
  /**
   * Start delay in milliseconds for each button's slide animations, filled by addButton.
   */
  public Map<AnswerButton, Integer> buttonDelays;

  /**
   * True until the first showQuestion call: the first show skips the exit slide, keeps the tip
   * visible and adds an extra 80 ms to each entry delay.
   */
  public boolean firstShow;
  /**
   * Set by AnswerSubscriber once an answer passes for the current question; showQuestion clears
   * it.
   */
  public boolean answered;

  public QuestionFragment() {
    answerButtons = new ArrayList<>();
    answerSubject = PublishSubject.create();
    buttonDelays = new HashMap<>();
    firstShow = true;
    answered = false;
  }

  public abstract int getLayoutId();

  /**
   * A button id missing from the layout gives null and is skipped, so later buttons move down one
   * index in the list.
   */
  public final void addButton(AnswerButton button, int animationDelay) {
    if (button == null) {
      return;
    }
    answerButtons.add(button);
    buttonDelays.put(button, animationDelay);
  }

  public final void bindButton(AnswerButton button, Question question, final int index) {
    if (button == null || question == null) {
      return;
    }
    final String text = question.getChoice(index);
    final boolean isCorrect = question.getCorrectIndex() == index;
    // The click callback captures this button, index and question, so the published answer refers
    // to the question bound at that time even after currentQuestion changes.
    button.setAnswer(text, isCorrect, () -> publishAnswer(button, index, question));
  }

  public void bindQuestion() {
    // The tip stays up for the first question and is hidden once any later question is bound.
    if (tipView != null && !firstShow && tipView.getVisibility() == View.VISIBLE) {
      tipView.setVisibility(View.INVISIBLE);
    }
    // Button i shows choice i; with no current question each bindButton call returns without
    // changes.
    for (int i = 0; i < answerButtons.size(); i++) {
      bindButton(answerButtons.get(i), currentQuestion, i);
    }
  }

  /**
   * The question is bound partway through the transition: at once on the first show, otherwise
   * after the exit slide; onShown runs when the entry slide ends.
   */
  public void showQuestion(Question question, Action0 onShown) {
    answered = false;
    currentQuestion = question;
    Action0 textBinder = this::bindQuestion;
    animateButtonsOut(textBinder, onShown);
    // Cleared only after animateButtonsOut has read it, so the first call takes the no-exit path
    // and its entry slide still uses the first-show positions and delays.
    firstShow = false;
  }

  /**
   * Takes over the answered flag, question and first-show flag from the fragment being replaced,
   * rebinds the buttons, then copies the tip's visibility.
   */
  public void copyStateFrom(QuestionFragment oldFragment) {
    if (oldFragment == null) {
      return;
    }
    this.answered = oldFragment.answered;
    this.currentQuestion = oldFragment.currentQuestion;
    this.firstShow = oldFragment.firstShow;
    bindQuestion();
    if (this.tipView != null) {
      this.tipView.setVisibility(oldFragment.tipView.getVisibility());
    }
  }

  public void resetButtons() {
    forEachButton(AnswerButton::disable);
  }

  /**
   * A null action makes this a no-op for every button.
   */
  public final void forEachButton(Action1<AnswerButton> action) {
    for (AnswerButton button : answerButtons) {
      if (button == null || action == null) {
        continue;
      }
      action.call(button);
    }
  }

  /**
   * The answer carries the button's center on screen: a button at (100, 500) that is 200 wide and
   * 80 tall gives x = 100 + 100 = 200 and y = 500 + 40 = 540.
   */
  public final void publishAnswer(AnswerButton button, int index, Question question) {
    int[] buttonLocation = new int[2];
    button.getLocationOnScreen(buttonLocation);
    answerSubject.onNext(new Answer(index, question,
        (int) buttonLocation[0] + button.getWidth() / 2,
        (int) buttonLocation[1] + button.getHeight() / 2));
  }

  public final void subscribeToAnswers(final Subscriber subscriber) {
    // Each new subscription replaces the stored one, so unsubscribeAnswers detaches only the
    // latest.
    answersSubscription = answerSubject.subscribe(new AnswerSubscriber(this, subscriber));
  }

  public final void unsubscribeAnswers() {
    if (answersSubscription != null) {
      answersSubscription.unsubscribe();
    }
  }

  /**
   * Runs for each answer that passes the throttle and disables all buttons; the answer value
   * itself is not used here.
   */
  public final void onAnswerReceived(Answer answer) {
    resetButtons();
  }

  /**
   * Saves the current x so the next entry slide returns to it, then moves the button off the left
   * edge from x to -x - width, so its right edge ends at -x.
   */
  public final void addExitAnimation(List<Animator> animatorList, final AnswerButton button) {
    button.rememberX();
    Animator moveX = ObjectAnimator.ofFloat(button, "x", button.getX(), -button.getX() - button.getWidth());
    moveX.setStartDelay((int) buttonDelays.get(button));
    animatorList.add(moveX);
  }

  public final void addEnterAnimation(List<Animator> animatorList, final AnswerButton button) {
    // On the first show the laid-out x is the target; later the buttons sit off screen after the
    // exit slide, so the x saved then is used.
    float targetX = firstShow ? button.getX() : button.getOldX();
    // The button is placed at the root view's right edge first, so it waits off screen during its
    // start delay.
    button.setX(rootView.getWidth());
    Animator move = ObjectAnimator.ofFloat(button, "x", rootView.getWidth(), targetX);
    // For example the fourth button in a one-column layout starts after 80 + 120 = 200 ms on the
    // first show and after 120 ms later on.
    move.setStartDelay((firstShow ? 80 : 0) + (int) buttonDelays.get(button));
    animatorList.add(move);
  }

  public Observable<Answer> createAnswerObservable() {
    // Every subscriber is wrapped in an AnswerSubscriber, so one answer per question passes;
    // throttleFirst also drops answers arriving within one second of one it let through, and
    // unsubscribing detaches from the subject.
    return Observable.<Answer>create(this::subscribeToAnswers)
        .doOnUnsubscribe(this::unsubscribeAnswers)
        .throttleFirst(1, TimeUnit.SECONDS)
        .doOnNext(this::onAnswerReceived);
  }

  public void setPendingFragment(QuestionFragment pendingFragment) {
    this.pendingFragment = pendingFragment;
  }

  /**
   * Set when this fragment replaces another; onResume copies its state once and then clears it.
   */
  public QuestionFragment pendingFragment;

  /**
   * innerAction runs between the exit and entry slides, and afterAction runs when the entry slide
   * ends.
   */
  public final void animateButtonsOut(final Action0 innerAction, final Action0 afterAction) {
    // if we're on our first animation, just do it.
    if (firstShow) {
      innerAction.call();
      animateButtonsIn(afterAction);
      return;
    }
    List<Animator> animatorList = new ArrayList<>();
    // add exit animations to list
    forEachButton((button) -> {
      addExitAnimation(animatorList, button);
    });
    // All exit slides run together with a 400 ms duration, each offset by its button's delay.
    AnimatorSet toRemove = new AnimatorSet();
    toRemove.setDuration(400);
    toRemove.playTogether(animatorList);
    toRemove.addListener(new AnimatorEndListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The new question is bound only once the buttons are off screen, so their text changes
        // out of view.
        innerAction.call();
        fadeButtonsIn(QuestionFragment.this, afterAction);
      }
    });
    toRemove.start();
  }

  public final void animateButtonsIn(final Action0 innerAction) {
    List<Animator> animatorList = new ArrayList<>();
    forEachButton((button) -> addEnterAnimation(animatorList, button));
    AnimatorSet toMove = new AnimatorSet();
    toMove.setDuration(400);
    toMove.playTogether(animatorList);
    toMove.addListener(new AnimatorEndListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Buttons stay disabled while sliding in and are enabled only at the end, after
        // innerAction, so taps cannot land mid-animation.
        forEachButton((button) -> disableButton(button));
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (innerAction != null) {
          innerAction.call();
        }
        forEachButton((button) -> enableButton(button));
      }

      private void enableButton(AnswerButton button) {
        button.setEnabled(true);
      }

      private void disableButton(AnswerButton button) {
        button.setEnabled(false);
      }
    });
    toMove.start();
  }



  // region Fragment lifecycle events.

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates the subclass's layout without attaching it; the fragment framework attaches the
    // returned view.
    return LayoutInflater.from(getActivity()).inflate(getLayoutId(), container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // State is copied here rather than at creation, once the views found in onViewCreated exist.
    if (pendingFragment != null) {
      copyStateFrom(pendingFragment);
      pendingFragment = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;
    tipView = GUIUtils.find(view, R.id.question_tip);
    // The key is built from the subclass name, such as hint.shown.VocabFragment, so each game
    // shows its tip only the first time its view is created and then marks it as shown.
    String tipKey = "hint.shown." + this.getClass().getSimpleName();
    if (tipView != null) {
      if (getDictionary() != null && !getDictionary().getPreferences().getBoolean(tipKey, false)) {
        tipView.setVisibility(View.VISIBLE);
        getDictionary().getPreferences().edit().putBoolean(tipKey, true).apply();
      } else {
        tipView.setVisibility(View.GONE);
      }
    }
    // Delays stagger the buttons by row: a two-column layout gives 0, 0, 40 and 40 ms, so buttons
    // in the same row move together, and a one-column layout gives 0, 40, 80 and 120 ms.
    boolean isTwoButtonLayout = getResources().getBoolean(R.bool.question_button_two_column);
    long mDelay = 0;

    addButton((AnswerButton) GUIUtils.find(view, R.id.question_answer_1), 0);
    mDelay += isTwoButtonLayout ? 0 : 40;
    addButton((AnswerButton) GUIUtils.find(view, R.id.question_answer_2), (int) mDelay);
    mDelay += 40;
    addButton((AnswerButton) GUIUtils.find(view, R.id.question_answer_3), (int) mDelay);
    mDelay += isTwoButtonLayout ? 0 : 40;
    addButton((AnswerButton) GUIUtils.find(view, R.id.question_answer_4), (int) mDelay);
  }

  // endregion

}
