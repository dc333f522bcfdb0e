/*
 * Describes one stage of a track: its ids, levels, score range and the ids of its questions.
 * StageBuilder fills one mutable Stage through chained setters, and build returns a copy, so one
 * builder can produce several stages that do not share state.
 */
package game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A stage represents a level in a given track.
 * It provides information on which questions to be presented
 * to the user.
 */
public class Stage implements Serializable {
    public int id;
    public int level;
    public int gameLevel;
    public int minScore;
    public int maxScore;
    public int[] questionIds;

    /**
     * Copies all fields and gives the copy its own questionIds array, so changing either array
     * leaves the other alone.
     */
    public Stage copy() {
        Stage copy = new Stage();
        copy.id = id;
        copy.level = level;
        copy.gameLevel = gameLevel;
        copy.minScore = minScore;
        copy.maxScore = maxScore;

        if (questionIds != null) {
            copy.questionIds = Arrays.copyOfRange(questionIds, 0, questionIds.length);
        }
        return copy;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public int getId() {
        return id;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getLevel() {
        return level;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setQuestionIds(int[] questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public String toString() {
        return "gameLevel=" + gameLevel + ", minScore=" + minScore;
    }

    public static class StageBuilder {
        public final Stage stage;

        public StageBuilder() {
            stage = new Stage();
        }

        public Stage build() {
            return stage.copy();
        }

        public StageBuilder withLevel(int id, int gameLevel) {
            // The id is shifted left by 10 + gameLevel bits; for example, id 1 and gameLevel 2
            // give 1 << 12 = 4096. Java uses only the low five bits of the shift distance, and any
            // bits shifted past bit 31 are lost.
            stage.setId(id << (10 + gameLevel));
            stage.setGameLevel(gameLevel);
            return this;
        }

        public StageBuilder withMaxScore(int maxScore) {
            stage.setMaxScore(maxScore);
            return this;
        }

        public StageBuilder withMinScore(int minScore) {
            stage.setMinScore(minScore);
            return this;
        }

        /**
         * Sets level, not gameLevel; gameLevel comes from withLevel.
         */
        public StageBuilder withGameLevel(int level) {
            stage.setLevel(level);
            return this;
        }

        /**
         * Stores the caller's array, but build copies it, so built stages do not see later changes
         * to it.
         */
        public StageBuilder withQuestionIds(int[] questionIds) {
            stage.setQuestionIds(questionIds);
            return this;
        }
    }
}
