package games.question;

import com.jalbenor.dictionary.util.ErrorLoggingObserver;

import dm.k_2;

import game.Answer;

public class AnswerSubscriber extends ErrorLoggingObserver<Answer> {

  public final QuestionFragment fragment;
  public final k_2 subscriber;

  public AnswerSubscriber(QuestionFragment fragment, k_2 subscriber) {
    this.fragment = fragment;
    this.subscriber = subscriber;
  }

  @Override
  public void a(Answer answer) {
    // Forwards only the first answer per question. The flag is reset when the fragment shows the
    // next question.
    if (!fragment.answered) {
      fragment.answered = true;
      subscriber.a(answer);
    }
  }
}
