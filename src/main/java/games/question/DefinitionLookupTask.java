/*
 * Looks up a word in the background through the inherited task, then on the main thread shows its
 * definition from the review screen. Tablets get a dialog and other devices a separate activity. A
 * stats event is logged whether the word was found or not.
 */
package games.question;

import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionActivity;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;

public class DefinitionLookupTask extends ReviewAnswersFragment.WordLookupTask {

  public final ReviewAnswersFragment reviewFragment;

  public DefinitionLookupTask(ReviewAnswersFragment reviewFragment) {
    // The parent is an inner class of the fragment, so the fragment has to be given as the
    // enclosing instance.
    reviewFragment.super();
    this.reviewFragment = reviewFragment;
  }

  @Override
  public void onPostExecute(WordRecord unitRecord) {
    // Once the fragment is detached there is no activity to show anything in, so the result is
    // dropped.
    if (reviewFragment.getActivity() == null) {
      return;
    }
    if (unitRecord == null) {
      MWStatsManager.event(reviewFragment.getContext(), "QuizReview-DefinitionNotFound");
    } else {
      if (AppUtils.isTablet(reviewFragment.getActivity())) {
        reviewFragment.openDefinitionDialog(unitRecord);
      } else {
        reviewFragment.startActivity(WordDefinitionActivity.newIntent(reviewFragment.getActivity(), unitRecord));
      }
      MWStatsManager.event(reviewFragment.getContext(), "QuizReview-ShowDefinition");
    }
  }
}
