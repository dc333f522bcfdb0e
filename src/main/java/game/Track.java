/*
 * Holds a game type's ordered stages and decides locking from a best score. Stages are matched by
 * id only, and next and previous stages are found by a linear search over the list. TrackBuilder
 * adds stages and a game type to one Track, and build returns a deep copy of it.
 */
package game;

import android.content.Context;

import com.jalbenor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A track holds the stages of a given game type e.g. VOCAB, TRUE_OR_FALSE.
 */
public class Track implements Serializable {

    public GameType gameType;
    public List<Stage> stages;
    public int levelIndex;
    /** Best score saved for this game type; set by GamesLogicManager, not copied. */
    public int bestScore;

    public Track() {
        stages = new ArrayList<>();
    }

    public void addStage(Stage stage) {
        stages.add(stage);
    }

    /**
     * Each stage is copied as well, so the copy's stage list and stages can change without
     * touching this track.
     */
    public Track copy() {
        Track copy = new Track();
        copy.gameType = gameType;
        copy.levelIndex = levelIndex;

        List<Stage> stages = new ArrayList<>();
        for (Stage c : this.stages) {
            stages.add(c.copy());
        }
        copy.stages = stages;
        return copy;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public List<Stage> getStages() {
        return stages;
    }

    /**
     * A null stage list counts as zero stages.
     */
    public int getStageCount() {
        return stages == null ? 0 : stages.size();
    }

    public GameType getGameType() {
        return gameType;
    }

    /** The game type under the name the game screen uses. */
    public GameType getType() {
        return gameType;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    /**
     * A stage stays locked until the best score in this track reaches the stage's minimum score.
     */
    public boolean isLocked(Stage stage) {
        return bestScore < stage.getMinScore();
    }

    /**
     * Formats the locked text from the minimum score, using the previous stage's level and this
     * stage's level as string resource ids.
     */
    public String getLockedMessage(Context c, Stage stage) {
        Stage previous = getPreviousStage(stage);

        if (previous == null) {
            return "Not implemented yet";
        }

        int minScore = stage.getMinScore();

        return c.getString(R.string.games_menu_locked_text,
                minScore,
                c.getString(previous.getLevel()), c.getString(stage.getLevel()));
    }

    /**
     * Returns the stage that follows the given one, or null if there is none.
     */
    public Stage getNextStage(Stage current) {
        // Returns null when the stage is last or is not in the list; for example, with stages A,
        // B, C, B gives C and C gives null.
        Stage next = null;
        for (int i = 0; i < getStageCount(); i++) {
            if (isSameStage(stages.get(i), current)) {
                if (i + 1 < getStageCount()) {
                    next = stages.get(i + 1);
                }
                break;
            }
        }
        return next;
    }

    public final boolean isSameStage(Stage c1, Stage c2) {
        // A null on either side never matches, and two stages with equal ids match even if their
        // other fields differ.
        return c1 != null && c2 != null && c1.getId() == c2.getId();
    }

    public Stage getPreviousStage(Stage challenge) {
        // Keeps the last stage seen before a match, so the first stage gives null and a stage not
        // in the list gives the last stage; for example, with A, B, C, asking for C gives B.
        Stage prev = null;
        for (Stage ch : stages) {
            if (isSameStage(ch, challenge)) {
                break;
            } else {
                prev = ch;
            }
        }
        return prev;
    }

    public boolean isStageUnlocked(Stage stage) {
        return false;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public static class TrackBuilder {
        public final Track track;

        public TrackBuilder() {
            track = new Track();
        }

        public TrackBuilder track(Stage stage) {
            track.addStage(stage);
            return this;
        }

        public Track build() {
            return track.copy();
        }

        public TrackBuilder gameType(GameType gameType) {
            track.setGameType(gameType);
            return this;
        }
    }

}
