/*
 * Passes an answer to the wrapped subscriber only while the fragment's answered flag is false,
 * then sets the flag, so later answers for the same question are dropped.
 */
package games.question;

import com.jalbenor.dictionary.util.ErrorLoggingObserver;

import rx.Subscriber;

import game.Answer;

public class AnswerSubscriber extends ErrorLoggingObserver<Answer> {

  public final QuestionFragment fragment;
  public final Subscriber subscriber;

  public AnswerSubscriber(QuestionFragment fragment, Subscriber subscriber) {
    this.fragment = fragment;
    this.subscriber = subscriber;
  }

  @Override
  public void onNext(Answer answer) {
    if (!fragment.answered) {
      fragment.answered = true;
      subscriber.onNext(answer);
    }
  }
}
