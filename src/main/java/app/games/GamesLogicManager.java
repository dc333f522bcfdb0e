/*
 * Builds game sessions and keeps per-game-type progress in preferences. createGamePlay copies the
 * track, stamps it with the stored best score, draws questions per level from GamesDataManager,
 * copies each pick and reorders its options, then shuffles the whole list. saveGamePlayResult
 * stores the instructions flag and any higher best score, pushes the new best to subscribers of
 * onBestScoresChanges, and counts completed games in memory. gamesDataManager is set only in
 * onInitializationFinished, so createGamePlay and getAvailableGames need that call first.
 */
package app.games;

import android.content.Context;
import android.util.Pair;

import com.jalbenor.dictionary.bean.BaseBean;
import com.stanfy.enroscar.beans.BeansContainer;
import com.stanfy.enroscar.beans.EnroscarBean;

import game.GameSession;
import game.GameType;
import game.Question;
import game.Stage;
import game.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@EnroscarBean(value = GamesLogicManager.BEAN_NAME, contextDependent = true)
public class GamesLogicManager extends BaseBean {

  public static final String TAG = "GamesLogicManager";

  /**
   * Preference keys ending in a dot get the GameType's string form appended, giving one key per
   * game type.
   */
  private static final String PREF_INSTRUCTIONS_SHOWN = "instructions.shown.";
  private static final String PREF_HELP_TOOLTIP = "help.tooltip";

  private static final String PREF_BEST_SCORE = "best.score.";

  public static final String BEAN_NAME = "GamesLogicManager";

  private final Random random = new Random();

  private GamesDataManager gamesDataManager;

  /**
   * Emits (game type, new best score) each time a higher score is saved; completed in onDestroy,
   * after which nothing is emitted.
   */
  private final PublishSubject<Pair<GameType, Integer>> onBestScoreChangedPublishSubject = PublishSubject.create();

  /**
   * Kept only in memory, so it restarts at zero with each new bean instance.
   */
  private int completedGamesCount = 0;

  public GamesLogicManager(Context context) {
    super(context);
  }

  private int getBestScore(GameType gameType) {
    return getApp().getPreferences().getInt(PREF_BEST_SCORE + gameType, 0);
  }

  private void incCompletedGames() {
    completedGamesCount ++;
  }

  private void saveBestScore(GameType gameType, int score) {
    final int best = getBestScore(gameType);
    // Only a strictly higher score is stored and announced; an equal score changes nothing.
    if (score > best) {
      getApp().getPreferences().edit().putInt(PREF_BEST_SCORE + gameType, score).apply();

      if (!onBestScoreChangedPublishSubject.hasCompleted()) {
        onBestScoreChangedPublishSubject.onNext(new Pair<>(gameType, score));
      }
    }
  }

  private void saveInstructionsShown(GameType gameType) {
    getApp().getPreferences().edit().putBoolean(PREF_INSTRUCTIONS_SHOWN + gameType, true).apply();
  }

  private void selectQuestions(GameType gameType, List<Question> questions, int count, List<Question> available) {
    for (int j = 0; j < count; j ++) {
      Question q;

      // Keeps drawing random picks until contains() reports the pick absent from the session list,
      // so available must offer more unpicked questions than count.
      do {
        q = available.get(random.nextInt(available.size()));
      } while (questions.contains(q));

      // The pick is copied before its options are reordered, so the question shared with
      // GamesDataManager keeps its order.
      q = q.copy();
      if (gameType.isTrueFalse()) {
        sortOptions(q);
      } else {
        shuffleOptions(q);
      }

      questions.add(q);
    }
  }

  /** Shuffle list items. */
  private <T> void shuffle(List<T> list) {
    // Repeatedly removes a random element into a new list and appends the result back, giving a
    // random order in the same list object; the list must be mutable.
    final List<T> shuffled = new ArrayList<>();
    while (!list.isEmpty()) {
      shuffled.add(list.remove(random.nextInt(list.size())));
    }
    list.addAll(shuffled);
  }

  /** Shuffle options of a question. */
  private void shuffleOptions(Question question) {
    // The correct text is kept before reordering, and its new position is found with indexOf; with
    // duplicate option texts the first match wins.
    final String correct = question.getChoice(question.getCorrectIndex());
    shuffle(question.getChoices());
    question.setCorrectIndex(question.getChoices().indexOf(correct));
  }

  private void sortOptions(Question question) {
    final String correct = question.getChoice(question.getCorrectIndex());
    // Options go into reverse case-insensitive order, so for example "True" lands before "False".
    Collections.sort(question.getChoices(), new ReverseStringComparator());
    question.setCorrectIndex(question.getChoices().indexOf(correct));
  }

  /** Create the game play pattern. */
  public GameSession createGamePlay(Track track, Stage stage) {
    final long start = System.currentTimeMillis();

    // Create a copy of the original track.
    track = track.copy();
    final int bestScore = getBestScore(track.getGameType());
    track.setBestScore(bestScore);

    final GameSession gameSession = new GameSession();
    gameSession.setTrack(track);
    gameSession.setStage(stage);
    final List<Question> questions = new ArrayList<>();
    gameSession.setQuestions(questions);

    // Fill the question list.
    final int[] questionIds = stage.getQuestionIds();
    if (questionIds != null) {
      // Counts are paired with levels from 1, so questionIds[0] questions come from level 1,
      // questionIds[1] from level 2, and so on; a {6, 3, 1, 0} stage draws 6, 3, 1 and no
      // questions.
      for (int i = 1; i <= questionIds.length; i ++) {
        selectQuestions(track.getGameType(), questions, questionIds[i - 1],
            gamesDataManager.getQuestions(track.getGameType(), stage.getGameLevel(), i));
      }
    }

    Timber.d("Generated GamePlay: %s", gameSession);

    // Shuffle the question list.
    shuffle(questions);

    Timber.d("Generated GamePlay After shuffle: %s", gameSession);

    Timber.d("Generate GamePlay in " + (System.currentTimeMillis() - start) + "ms");

    return gameSession;
  }

  public List<Track> getAvailableGames() {
    final List<Track> tracks = gamesDataManager.getAvailableGames();
    for (Track track : tracks) {
      track.setBestScore(getBestScore(track.getGameType()));
    }
    return tracks;
  }

  public int getCompletedGamesCount() {
    return completedGamesCount;
  }

  /**
   * Returns false only on the first call and records the flag then, so every later call returns
   * true.
   */
  public boolean isHelpTooltipShown() {
    boolean shown = getApp().getPreferences().getBoolean(PREF_HELP_TOOLTIP, false);
    if (!shown) {
      getApp().getPreferences().edit().putBoolean(PREF_HELP_TOOLTIP, true).apply();
    }
    return shown;
  }

  public boolean isInstructionsShow(GameType gameType) {
    return getApp().getPreferences().getBoolean(PREF_INSTRUCTIONS_SHOWN + gameType, false);
  }

  /** @return subscription for best score changes */
  public Subscription onBestScoresChanges(Action1<Pair<GameType, Integer>> onNextAction) {
    return onBestScoreChangedPublishSubject.subscribe(onNextAction);
  }

  @Override
  public void onDestroy(BeansContainer container) {
    super.onDestroy(container);
    onBestScoreChangedPublishSubject.onCompleted();
  }

  @Override
  public void onInitializationFinished(BeansContainer container) {
    super.onInitializationFinished(container);
    gamesDataManager = container.getBean(GamesDataManager.class);
  }

  /** Save the user session results. */
  public void saveGamePlayResult(GameSession gameSession) {
    // An unfinished session is only logged; its score and flags are still saved.
    if (!gameSession.isComplete()) {
      Timber.d("Game is't ended.");
    }
    saveInstructionsShown(gameSession.getTrack().getGameType());
    saveBestScore(gameSession.getTrack().getGameType(), gameSession.getTotalScore());

    incCompletedGames();
  }

  public static final class ReverseStringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
      // Swapping the arguments reverses the usual case-insensitive order.
      return rhs.compareToIgnoreCase(lhs);
    }

  }

}
