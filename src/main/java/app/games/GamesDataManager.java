/*
 * Copies a zipped question set from the app assets into app storage, unpacks it, parses the JSON
 * inside into questions and indexes them by game id, level and type key. The constructor runs
 * initializeData on an RxJava io thread, which calls copyDataZip, extractZipFile, records the data
 * version, then parseData and prepareChallengeData, in that order. When an earlier step leaves no
 * file, the later steps only log. getQuestions reads the nested map that prepareChallengeData
 * fills; both are synchronized, so a lookup made during indexing waits, while one made before
 * indexing starts gets empty lists. getAvailableGames builds the fixed track and stage settings on
 * its own.
 */
package app.games;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalbenor.R;
import com.jalbenor.dictionary.bean.BaseBean;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.ErrorLoggingObserver;
import com.stanfy.enroscar.beans.EnroscarBean;
import com.stanfy.enroscar.io.IoUtils;

import game.GameData;
import game.GameType;
import game.Question;
import game.Stage;
import game.Track;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.ZipFile;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@EnroscarBean(value = GamesDataManager.BEAN_NAME, contextDependent = true)
public class GamesDataManager extends BaseBean {

  /** Bean name. */
  public static final String BEAN_NAME = "GamesDataManager";

  /** Zip file name. */
  private static final String DATA_ZIP_FILE_NAME = "questions.zip";

  /** Questions file name. */
  private static final String QUESTIONS_FILE_NAME = "questions.json";

  /**
   * The asset keeps the same name as the local copy and is opened from the assets root.
   */
  private static final String DATA_ZIP_ASSET_PATH = DATA_ZIP_FILE_NAME;

  /** Key for game data saved path. */
  private static final String PREF_DATA_PATH = "games.path";
  /** Key for game data saved version. */
  private static final String PREF_DATA_VERSION = "games.data_version";

  /** Zip file password. */
  private static final String ZIP_PASS = "<zip-password>";

  /** Current data version. */
  private static final int DATA_VERSION = 20260515;

  /** Parsed game data. */
  private final Map<Integer, Map<Integer, Map<String, List<Question>>>> gameLevelMap = new HashMap<>();

  public GamesDataManager(Context context) {
    super(context);

    // The emitter only completes and never emits a value, so the observer does nothing on success
    // and only logs errors; running on Schedulers.io() keeps initializeData off the main thread,
    // where it would throw.
    Observable.<Boolean>create(booleanEmitter -> {
      initializeData();
      booleanEmitter.onCompleted();
    }).subscribeOn(Schedulers.io()).subscribe(new ErrorLoggingObserver<Boolean>() {
      @Override
      public void onError(Throwable e) {
        Timber.e(e);
      }
    });
  }

  /** Convert array of Integers to int array. */
  private int[] convertArray(Integer[] input) {
    // A null array gives null back; otherwise each Integer is unboxed into the same position.
    if (input == null) {
      return null;
    }
    final int[] ret = new int[input.length];
    for (int i = 0; i < input.length; i ++) {
      ret[i] = input[i];
    }
    return ret;
  }

  /**
   * Copy data zip file to application data folder.
   */
  private void copyDataZip(boolean forceCopy) {
    Timber.d("Copy zip file, force: %s", forceCopy);
    final File dataZipFile = getDataZipFile();
    // Without forceCopy an existing copy is reused as is; with forceCopy the old file is deleted
    // first so a fresh copy replaces it.
    if (dataZipFile.exists() && !forceCopy) {
      Timber.d("Zip file already exist");
      return;
    } else if (dataZipFile.exists()) {
      dataZipFile.delete();
    }

    final long start = System.currentTimeMillis();

    // The stored data path may not exist yet, so its folder is created before the output stream
    // opens.
    if (!dataZipFile.getParentFile().exists()) {
      dataZipFile.getParentFile().mkdirs();
    }

    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(getApp().getAssets().open(DATA_ZIP_ASSET_PATH));
      out = new BufferedOutputStream(new FileOutputStream(dataZipFile));
      AppUtils.copyStream(in, out);
    } catch (IOException e) {
      Timber.e(e,"Error on copying zip file: %s", e.getMessage());
      // The output is closed before the delete so the partial file can be removed; the finally
      // block closes it again, which closeQuietly tolerates.
      IoUtils.closeQuietly(out);
      dataZipFile.delete();
    } finally {
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }

    Timber.d("Zip file copied to " + dataZipFile.getAbsolutePath()
        + "] in " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - start) + "s");
  }

  /** Create a GSON to deserialize data file. */
  private Gson createGson() {
    return  new GsonBuilder()
        .registerTypeAdapterFactory(new QuestionAdapterFactory())
        .create();
  }

  /**
   * Extract files from zip.
   */
  private void extractZipFile(boolean force) {
    Timber.d("Extract zip file, force: %s", force);
    final File dataZipFile = getDataZipFile();
    if (!dataZipFile.exists()) {
      Timber.w("Can't extract zip file, it doesn't exist.");
      return;
    }

    try {
      final ZipFile zipFile = new ZipFile(dataZipFile);

      // The password is set only when the archive reports encryption; a plain archive is extracted
      // without it.
      if (zipFile.isEncrypted()) {
        zipFile.setPassword(ZIP_PASS.toCharArray());
      }

      zipFile.extractAll(getDataPath());

      // Extraction is checked only by whether questions.json now exists; a missing file is logged
      // here and stops parsing later.
      if (!getQuestionsFile().exists()) {
        Timber.w("Questions file isn't been extracted.");
      } else {
        Timber.d("Questions file is been extracted.");
      }
    } catch (Exception e) {
      // Every exception is caught and logged, so initializeData goes on and parseData later finds
      // no file and returns null.
      Timber.e(e, "Error on extracting zip file: %s", e.getMessage());
    }
  }

  /** Get saved path of the game data. */
  private String getDataPath() {
    // The first call stores the files dir in preferences; later calls reuse the stored path, so
    // the zip, the extracted JSON and this lookup stay in one folder.
    String dataPath = getApp().getPreferences().getString(PREF_DATA_PATH, null);
    if (dataPath == null) {
      dataPath = getContext().getFilesDir().getAbsolutePath();
      getApp().getPreferences().edit().putString(PREF_DATA_PATH, dataPath).apply();
      Timber.d("Games data path saved: %s", dataPath);
    }
    return dataPath;
  }

  /**
   * Get current data zip file.
   */
  private File getDataZipFile() {
    return new File(getDataPath(), DATA_ZIP_FILE_NAME);
  }

  /**
   * Get current games data file.
   */
  private File getQuestionsFile() {
    return new File(getDataPath(), QUESTIONS_FILE_NAME);
  }

  /**
   * Check data: copy zip to private folder, extract, etc.
   */
  private void initializeData() {
    // Copying, extracting and parsing block on file IO, so calls from the main looper are refused.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new IllegalStateException("This method can't be executed from main thread");
    }

    // An absent preference reads as 0, so a first run or any change to DATA_VERSION forces a fresh
    // copy and extraction; once the stored value matches, existing files are reused.
    final boolean forceCopy = getApp().getPreferences().getInt(PREF_DATA_VERSION, 0) != DATA_VERSION;

    copyDataZip(forceCopy);

    extractZipFile(forceCopy);

    // Written after the copy and extract, so the next start with the same DATA_VERSION skips the
    // forced copy.
    getApp().getPreferences().edit().putInt(PREF_DATA_VERSION, DATA_VERSION).apply();

    prepareChallengeData(parseData());
  }

  /**
   * Parse games data file.
   *
   * @return parsed games data;
   */
  private GameData parseData() {
    Timber.d("Parse data");

    final File file = getQuestionsFile();
    if (!file.exists()) {
      Timber.w("Can't parse file, it doesn't exist.");
      return null;
    }

    GameData data = null;

    final Gson gson = createGson();
    InputStreamReader reader = null;
    try {
      reader = new InputStreamReader(new FileInputStream(file));
      // The Gson from createGson runs QuestionAdapterFactory, so each Question arrives with its
      // choices list built from correct and wrongN keys.
      data = gson.fromJson(reader, GameData.class);

      if (data == null) {
        Timber.e("Something goes wrong data is empty.");
      } else {
        Timber.d("Games data parsed. Version: " + data.getVersion()
            + ", QuestionsCount: " + data.getQuestionsCount());
      }
    } catch (Throwable e) {
      // Any failure, including runtime errors from Gson, yields null, which prepareChallengeData
      // treats like an empty data set.
      Timber.e(e, "Error while parsing data: %s", e.getMessage());
      data = null;
    } finally {
      IoUtils.closeQuietly(reader);
    }

    return data;
  }

  /**
   * Prepare parsed data for usage in games.
   */
  private synchronized void prepareChallengeData(GameData gameData) {
    Timber.d("Prepare challenge data.");

    // Null data or zero questions leave gameLevelMap untouched, so getQuestions keeps returning
    // empty lists.
    if (gameData == null || gameData.getQuestionsCount() == 0) {
      Timber.d("Can't prepare challenge data from empty data.");
      return;
    }

    // Sort questions. put them to specific maps.
    final Set<Integer> levels = new HashSet<>();
    // The set of game ids is gathered only for the sorted debug log below.
    for (Question q : gameData.getQuestions()) {
      levels.add(q.getGameId());
    }
    final int[] levelsArray = convertArray(levels.toArray(new Integer[levels.size()]));
    Arrays.sort(levelsArray);
    Timber.d("Found next levels: %s", Arrays.toString(levelsArray));

    Map<String, List<Question>> gameTypeMap;

    // Each question lands in the list at gameLevelMap[gameId][level][type], with missing maps
    // created on the way; for example, a question with game id 2, level 3 and type key k goes into
    // gameLevelMap.get(2).get(3).get(k).
    for (Question q : gameData.getQuestions()) {
      Map<Integer, Map<String, List<Question>>> gameMap = gameLevelMap.get(q.getGameId());
      if (gameMap == null) {
        gameMap = new HashMap<>();
        gameLevelMap.put(q.getGameId(), gameMap);
      }

      gameTypeMap = gameMap.get(q.getLevel());
      if (gameTypeMap == null) {
        gameTypeMap = new HashMap<>();
        gameMap.put(q.getLevel(), gameTypeMap);
      }

      List<Question> challenges = gameTypeMap.get(q.getType());
      if (challenges == null) {
        challenges = new ArrayList<>();
        gameTypeMap.put(q.getType(), challenges);
      }

      challenges.add(q);
    }

    // Dump games type
    for (Map.Entry<Integer, Map<Integer, Map<String, List<Question>>>> gameMap : gameLevelMap.entrySet()) {
      for (Map.Entry<Integer, Map<String, List<Question>>> gameLevel : gameMap.getValue().entrySet()) {
          for (Map.Entry<String, List<Question>> game : gameLevel.getValue().entrySet()) {
          Timber.d(gameMap.getKey() + "_" + gameLevel.getKey()
              + "_" + game.getKey() + " = " + game.getValue().size());
        }
      }
    }
  }

  /**
   * Builds new Track objects on each call, so callers may set best scores on them; each stage's
   * question-id array holds the count of questions to draw from levels 1, 2, 3 and 4 in turn.
   */
  public List<Track> getAvailableGames() {
    final List<Track> tracks = new ArrayList<>();

    Track.TrackBuilder builder;
    GameType gameType;

    // build Vocab
    builder = new Track.TrackBuilder();
    gameType = GameType.VOCAB;
    // Score bands join end to end, each stage's minimum equal to the previous maximum (0 to 2800,
    // 2800 to 3400, 3400 to 4000, 4000 to 5100); every count array sums to 10, for example 6 + 3 +
    // 1 + 0 for the light stage.
    tracks.add(builder.gameType(gameType)
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 1).withGameLevel(R.string.challenge_name_light)
            .withMinScore(0).withMaxScore(2800)
            .withQuestionIds(new int[] {6, 3, 1, 0})
            .build())
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 2).withGameLevel(R.string.challenge_name_medium)
            .withMinScore(2800).withMaxScore(3400)
            .withQuestionIds(new int[] {3, 5, 1, 1}).build())
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 3).withGameLevel(R.string.challenge_name_hard)
            .withMinScore(3400).withMaxScore(4000)
            .withQuestionIds(new int[] {2, 2, 5, 1}).build())
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 4).withGameLevel(R.string.challenge_name_devilish)
            .withMinScore(4000).withMaxScore(5100)
            .withQuestionIds(new int[] {0, 1, 3, 6}).build())
        .build());

    // build True or False
    builder = new Track.TrackBuilder();
    gameType = GameType.TRUE_OR_FALSE;
    tracks.add(builder.gameType(gameType)
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 1).withGameLevel(R.string.challenge_name_light)
            .withMinScore(0).withMaxScore(3000)
            .withQuestionIds(new int[] {6, 3, 1, 0})
            .build())
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 2).withGameLevel(R.string.challenge_name_difficult)
            .withMinScore(3000).withMaxScore(5000)
            .withQuestionIds(new int[] {0, 1, 3, 6}).build())
        .build());

    // build Name That Thing
    builder = new Track.TrackBuilder();
    gameType = GameType.NAME_THAT_THING;
    tracks.add(builder.gameType(gameType)
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 1).withGameLevel(R.string.challenge_name_light)
            .withMinScore(0).withMaxScore(3000)
            .withQuestionIds(new int[] {6, 3, 1, 0})
            .build())
        .track(new Stage.StageBuilder().withLevel(gameType.getId(), 2).withGameLevel(R.string.challenge_name_difficult)
            .withMinScore(3000).withMaxScore(5000)
            .withQuestionIds(new int[] {0, 1, 3, 6}).build())
        .build());

    return tracks;
  }

  /**
   * Walks gameLevelMap by game id, then level, then the game type's key; a miss at any step
   * returns an empty immutable list.
   */
  public synchronized List<Question> getQuestions(GameType gameType, int gameId, int level) {
    final Map<Integer, Map<String, List<Question>>> gameTypeMap = gameLevelMap.get(gameId);
    if (gameTypeMap == null) {
      return Collections.emptyList();
    }
    // This local shadows the field and holds only the type-keyed map for one level.
    final Map<String, List<Question>> gameLevelMap = gameTypeMap.get(level);
    if (gameLevelMap == null) {
      return Collections.emptyList();
    }
    final List<Question> questions = gameLevelMap.get(gameType.getKey());
    if (questions == null) {
      return Collections.emptyList();
    }

    // The stored list itself is returned, so callers must treat it as read-only or they change the
    // shared index.
    return questions;
  }

}
