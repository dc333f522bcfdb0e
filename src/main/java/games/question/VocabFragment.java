/*
 * Vocabulary question screen: binds the answer buttons through the base class and shows the
 * current question's prompt, rendered as HTML, in the prompt view found when the view is created.
 */
package games.question;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalbenor.R;
import com.stanfy.enroscar.views.GUIUtils;

public class VocabFragment extends QuestionFragment {

  public TextView promptView;

  public VocabFragment() {}

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    promptView = GUIUtils.find(view, R.id.question_prompt);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_question_vocab;
  }

  @Override
  public void bindQuestion() {
    super.bindQuestion();
    // With no question set, the prompt view keeps its previous text.
    if (currentQuestion == null) {
      return;
    }
    promptView.setText(Html.fromHtml(currentQuestion.getPrompt()));
  }
}
