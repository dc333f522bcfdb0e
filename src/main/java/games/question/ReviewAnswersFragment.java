/*
 * Shows the review list after a quiz. Each answer gets a row with its prompt (text, or a thumbnail
 * for one game type) and whether it was right. An expanded row also offers buttons to save the
 * word to favorites or open its definition. The game session arrives serialized in the arguments.
 * onCreate starts a loader that asks which of the session's words are already favorites, and its
 * result fills the list that rows read for their save icon. Row buttons start background lookup
 * tasks whose subclasses either show the definition or toggle the favorite and update that list.
 */
package games.question;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.definition.WordDefinitionDialog;
import app.ui.DictionaryFragment;

import com.jalbenor.R;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.RecyclerAdapter;
import com.stanfy.enroscar.content.loader.ContentLoader;
import com.stanfy.enroscar.content.loader.ResponseData;
import com.stanfy.enroscar.content.loader.ResponseDataLoaderCallbacks;
import com.stanfy.enroscar.views.GUIUtils;

import game.Answer;
import game.GameSession;
import game.Question;

import logging.Logger2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows review of the answers.
 */
public class ReviewAnswersFragment extends DictionaryFragment {

  /**
   * Argument key under which newInstance stores the serialized game session.
   */
  public static final String ARG_GAME_PLAY = "game_play";

  public GameSession gamePlay;

  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public ReviewAdapter adapter;
  /**
   * Words currently saved as favorites: set by the loader, flipped by the favorite task, and read
   * when rows are bound.
   */
  public final List<String> favorites = new ArrayList<>();

  /**
   * Built in onViewCreated; mutate gives each drawable its own state, so changes to them don't
   * reach other uses of the same resource.
   */
  public Drawable saveIcon;
  public Drawable savedIcon;

  /**
   * The last dialog opened, kept so a configuration change can reopen it with the same record.
   */
  public WordDefinitionDialog definitionDialog;

  /**
   * Fixed source, used both in the favorites query and when favorites are added or removed.
   */
  public final WordRecord.WordSource wordSource = WordRecord.WordSource.DICTIONARY;

  public static ReviewAnswersFragment newInstance(GameSession gamePlay) {
    ReviewAnswersFragment fragment = new ReviewAnswersFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_GAME_PLAY, gamePlay);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A null list just clears the favorites; the adapter is refreshed so the save icons match.
   */
  public final void setFavorites(List<String> items) {
    favorites.clear();
    if (items != null) {
      favorites.addAll(items);
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      gamePlay = (GameSession) args.getSerializable(ARG_GAME_PLAY);
    }
    // Without a session there is nothing to review, so creation fails with an exception.
    if (gamePlay == null) {
      throw new IllegalArgumentException("GamePlay object is null.");
    }

    // Loader id 2, with no args. onCreateLoader builds its query from gamePlay, which has to be
    // set above first.
    getLoaderManager().initLoader(2, null, loaderCallbacks);

    MWStatsManager.event(getContext(), "QuizViewReviewAnswers");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game_play_review_answers, container, false);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A dialog the user already closed is no longer added, and stays closed.
    if (definitionDialog != null && definitionDialog.isAdded()) {
      // The dialog is dismissed and shown again with the same record, so it is rebuilt for the new
      // configuration.
      WordRecord record = definitionDialog.getRecord();
      definitionDialog.dismiss();
      openDefinitionDialog(record);
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    saveIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_save_circle).mutate());
    savedIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_saved_circle).mutate());

    recyclerView = GUIUtils.find(view, com.selmemex.ats.R.id.recycler_view);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new ReviewAdapter();
    // Rows are the session's answers, in the order the session returns them.
    adapter.setItems(gamePlay.getAnswers());
    recyclerView.setAdapter(adapter);
  }

  /**
   * Each call runs a new task, since an AsyncTask instance can be executed only once.
   */
  public final void lookupDefinition(String word) {
    new DefinitionLookupTask(this).execute(word);
  }

  public final void toggleFavorite(String word) {
    new FavoriteToggleTask(this).execute(word);
  }

  public final void openDefinitionDialog(final WordRecord record) {
    definitionDialog = WordDefinitionDialog.show(getActivity(), record);
  }

  /** Word lookup task. */
  public class WordLookupTask extends AsyncTask<String, Void, WordRecord> {

    /**
     * Queries word content for the first param and builds a record from the first row. The result
     * is null when no word is given, when the task is cancelled, when there is no context, when no
     * row matches, or when the query throws. onWordLoaded runs here, off the main thread, and only
     * for a found record, so subclasses can do database work before onPostExecute.
     */
    @Override public WordRecord doInBackground(String... params) {
      if (params == null || params.length == 0 || isCancelled()) {
        return null;
      }
      final String word = params[0];
      Cursor cursor = null;
      WordRecord unitRecord = null;

      final Context context = getDictionary();
      try {
        if (context != null) {
          cursor = context.getContentResolver().query(Data.uri().wordContent(word), WordRecord.Contract.PROJECTION_SHORT, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
            unitRecord = WordRecord.FACTORY.createWithCursor(cursor);
            if (unitRecord == null) {
              Logger2.d("Can't find word [" + word + "]");
            } else {
              onWordLoaded(context, unitRecord);
            }
          }
        }
      } catch (Throwable t) {
        Logger2.error(t, "Query failed");
        unitRecord = null;
      } finally {
        // The cursor is closed on every path, including after an exception.
        AppUtils.closeCursor(cursor);
      }

      return unitRecord;
    }

    // To override
    public void onWordLoaded(Context context, WordRecord record) {}

  }

  public class ReviewAdapter extends RecyclerAdapter<Answer> {

    @Override public RecyclerAdapter.RecyclerViewHolder<Answer> onCreateViewHolder(ViewGroup parent, int viewType) {
      // NAME_THAT_THING games get image rows; every other game type gets text rows.
      switch (gamePlay.getTrack().getGameType()) {
        case NAME_THAT_THING:
          return new ThumbnailViewHolder(getContext(), parent);
        default:
          return new TextViewHolder(getContext(), parent);
      }
    }

    /**
     * The skipped flag doubles as the expanded state that shows the action buttons. The tapped row
     * and every row already expanded are toggled, so afterwards only the tapped row can be
     * expanded. For example, with row 1 expanded, tapping row 3 closes 1 and opens 3, and tapping
     * row 1 closes it.
     */
    public void updateChangedItems(int position) {
      for (int i = 0; i < getItemCount(); i++) {
        Answer item = getItem(i);
        if (i == position || item.isSkipped()) {
          item.toggleSkipped();
          notifyItemChanged(i);
        }
      }
    }

  }

  public abstract class BaseReviewViewHolder extends RecyclerAdapter.RecyclerViewHolder<Answer> {

    public final View rootView;
    public final View contentView;
    public final TextView correctText;
    public final View wrongContainer;
    public final TextView wrongValue;
    public final TextView correctValue;
    public final View actionContainer;
    public final ImageButton favoriteButton;
    public final ImageButton definitionButton;
    public final View divider;

    /**
     * Inflates the shared row layout, then adds the type-specific content layout at index 0 of its
     * main frame, so the content is drawn before the other children.
     */
    public BaseReviewViewHolder(Context context, ViewGroup parent, int contentLayoutId) {
      super(context, parent, R.layout.item_review_answers);

      rootView = getItemView();

      final FrameLayout main = GUIUtils.find(rootView, R.id.game_play_review_answers_main_container);

      this.contentView = LayoutInflater.from(context).inflate(contentLayoutId, main, false);
      main.addView(this.contentView, 0);

      correctText = GUIUtils.find(rootView, R.id.game_play_review_answers_correct);
      wrongContainer = GUIUtils.find(rootView, R.id.game_play_review_answers_wrong_container);
      wrongValue = GUIUtils.find(rootView, R.id.game_play_review_answers_wrong_value);
      correctValue = GUIUtils.find(rootView, R.id.game_play_review_answers_correct_value);
      actionContainer = GUIUtils.find(rootView, R.id.game_play_review_answers_action_container);
      favoriteButton = GUIUtils.find(rootView, R.id.game_play_review_answers_action_favorite);
      definitionButton = GUIUtils.find(rootView, R.id.game_play_review_answers_action_definition);
      divider = GUIUtils.find(rootView, R.id.game_play_review_answers_divider);
    }

    @Override public void onBindViewHolder(final int position, final Answer item, final RecyclerAdapter<Answer> adapter) {
      bindContent(contentView, item);
      // Correct answers show only the correct choice; wrong ones show the given answer next to the
      // correct choice.
      if (item.isCorrect()) {
        correctText.setVisibility(View.VISIBLE);
        wrongContainer.setVisibility(View.GONE);
        correctText.setText(item.getQuestion().getCorrectChoice());
      } else {
        wrongContainer.setVisibility(View.VISIBLE);
        correctText.setVisibility(View.GONE);
        String answer = item.getAnswer();
        // An empty answer means the time ran out, so a fixed message replaces it.
        answer = TextUtils.isEmpty(answer) ? ReviewAnswersFragment.this.getString(R.string.play_game_review_answers_time_ran_out_text) : answer;
        wrongValue.setText(answer);
        correctValue.setText(ReviewAnswersFragment.this.getString(R.string.play_game_review_answers_correct_value_text, item.getQuestion().getCorrectChoice()));
      }

      // The last row has no divider below it.
      if (position >= adapter.getItemCount() - 1) {
        divider.setVisibility(View.GONE);
      } else {
        divider.setVisibility(View.VISIBLE);
      }

      if (item.isSkipped()) {
        actionContainer.setVisibility(View.VISIBLE);
      } else {
        actionContainer.setVisibility(View.GONE);
      }

      Drawable icon;
      // The icon is chosen by the question's display prompt, the same string the favorite button
      // toggles.
      if (favorites.contains(item.getQuestion().getDisplayPrompt())) {
        icon = savedIcon;
      } else {
        icon = saveIcon;
      }
      favoriteButton.setImageDrawable(icon);

      favoriteButton.setOnClickListener(v -> onFavoriteClick(item, v));
      definitionButton.setOnClickListener(v -> onDefinitionClick(item, v));
      // The row click closes over the position from this bind; the next bind replaces the
      // listener.
      rootView.setOnClickListener(v -> onItemClick(adapter, position, v));
    }

    public final void onFavoriteClick(final Answer item, final View view) {
      toggleFavorite(item.getQuestion().getDisplayPrompt());
    }

    public final void onDefinitionClick(final Answer item, final View view) {
      lookupDefinition(item.getQuestion().getDisplayPrompt());
    }

    /**
     * Updates the expanded rows, then scrolls so that this row's current position is in view.
     */
    public final void onItemClick(final RecyclerAdapter adapter, final int position, final View view) {
      ((ReviewAdapter) adapter).updateChangedItems(position);
      recyclerView.smoothScrollToPosition(layoutManager.getPosition(getItemView()));
    }

    public abstract void bindContent(View contentView, Answer item);
  }

  public class TextViewHolder extends BaseReviewViewHolder {

    public TextViewHolder(Context context, ViewGroup parent) {
      // Both holders take their content layout from the game type.
      super(context, parent, gamePlay.getTrack().getGameType().getLayoutId());
    }

    @Override public void bindContent(View contentView, Answer item) {
      ((TextView) contentView).setText(item.getQuestion().getPrompt());
    }
  }

  public class ThumbnailViewHolder extends BaseReviewViewHolder {

    public ThumbnailViewHolder(Context context, ViewGroup parent) {
      super(context, parent, gamePlay.getTrack().getGameType().getLayoutId());
    }

    @Override public void bindContent(View contentView, Answer item) {
      try {
        // The thumbnail is read from assets as namethatthing-thumbs/<prompt>-thumb.png, and
        // try-with-resources closes the stream.
        try (InputStream in = getResources().getAssets().open("namethatthing-thumbs/" + item.getQuestion().getPrompt() + "-thumb.png")) {
          Drawable d = Drawable.createFromStream(in, null);
          ((ImageView) contentView).setImageDrawable(d);
        }
      } catch (Exception e){
        // A missing or unreadable image is logged, and the row keeps whatever image it already
        // had.
        Logger2.e(e);
      }
    }
  }

  /**
   * Turns a cursor into the strings of its first column, one per row; a null or empty cursor gives
   * an empty list.
   */
  public static class WordListFactory implements ContentLoader.DataInstanceFactory<List<String>> {
    public static final WordListFactory FACTORY = new WordListFactory();

    @Override
    public List<String> createWithCursor(Cursor cursor) {
      List<String> list = new ArrayList<>();
      if (cursor != null && cursor.moveToFirst()) {
        do {
          list.add(cursor.getString(0));
        } while (cursor.moveToNext());
      }
      return list;
    }
  }


  /** Load list of favorites for current quiz. */
  public final ResponseDataLoaderCallbacks<List<String>> loaderCallbacks = new ResponseDataLoaderCallbacks<List<String>>() {

    @Override
    public Loader<ResponseData<List<String>>> onCreateLoader(int id, Bundle args) {
      // Builds a selection matching any of the session's display prompts within the fixed word
      // source, with each word escaped as an SQL literal. For example, prompts a and b give
      // (word_value='a' OR word_value='b') AND word_source=N.
      StringBuilder selection = new StringBuilder();

      if (gamePlay != null) {
        for (Question q : gamePlay.getQuestions()) {
          if (selection.length() == 0) {
            selection.append("(");
          } else {
            selection.append(" OR ");
          }
          selection.append("word_value=" + DatabaseUtils.sqlEscapeString(String.valueOf(q.getDisplayPrompt())));
        }

        selection.append(") AND word_source=" + wordSource.ordinal());
      }

      return ContentLoader.of(WordListFactory.FACTORY)
          .uri(Data.uri().favorites())
          .projection(new String[] { "word_value" })
          .selection(selection.toString())
          .get(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ResponseData<List<String>>> loader, ResponseData<List<String>> data) {
      // A null model makes the loader be destroyed and leaves the favorites list unchanged.
      if (data.getModel() != null) {
        setFavorites(data.getModel());
      } else {
        getLoaderManager().destroyLoader(loader.getId());
      }
    }

    @Override public void onLoaderReset(Loader<ResponseData<List<String>>> loader) {}
  };
}
