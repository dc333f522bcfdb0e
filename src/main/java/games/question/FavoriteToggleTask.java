/*
 * Flips a review word between favorite and not. The background step loads the word's record, then
 * deletes its favorites row if the fragment's in-memory favorites list already holds the word, or
 * inserts a row otherwise. The main-thread step then flips the same list and refreshes the adapter
 * so the save icons follow.
 */
package games.question;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.MWStatsManager;

public class FavoriteToggleTask extends ReviewAnswersFragment.WordLookupTask {

  public final ReviewAnswersFragment reviewFragment;

  public FavoriteToggleTask(ReviewAnswersFragment reviewFragment) {
    reviewFragment.super();
    this.reviewFragment = reviewFragment;
  }

  @Override
  public void onWordLoaded(Context context, WordRecord record) {
    final Uri favoritesUri = Data.uri().favorites();
    if (reviewFragment.favorites.contains(record.getWord())) {
      // Rows match on the source ordinal, bound as an argument, and on the word, escaped as an SQL
      // literal.
      context.getContentResolver().delete(favoritesUri, "word_source = ? AND word_value = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.getWord())),
          new String[] { String.valueOf(reviewFragment.wordSource.ordinal()) });

    } else {
      context.getContentResolver().insert(favoritesUri, FavoritesDao.createFavoriteValues(record, reviewFragment.wordSource));
    }
  }

  @Override
  public void onPostExecute(WordRecord item) {
    // A null record means the lookup found nothing or failed, so the list is left unchanged.
    if (reviewFragment.getActivity() == null || item == null) {
      return;
    }
    if (reviewFragment.favorites.contains(item.getWord())) {
      reviewFragment.favorites.remove(item.getWord());
      MWStatsManager.event(reviewFragment.getContext(), "QuizReview-UnFavorite");
    } else {
      reviewFragment.favorites.add(item.getWord());
      MWStatsManager.event(reviewFragment.getContext(), "QuizReview-Favorite");
    }
    reviewFragment.adapter.notifyDataSetChanged();
  }
}
