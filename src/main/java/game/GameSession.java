/*
 * Tracks one play-through of a stage: the question list, the current question index, every answer
 * given and the running score. Callers set track, stage and questions, then call reset, which
 * moves to the first question. Each addAnswer then stores the answer, scores it against the
 * track's game type and moves on. The index starts at -1, meaning not started, and wraps back to 0
 * once every question has an answer.
 */
package game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger2;

/**
 * The game session tracks progress, score and answers of a game
 * played on a stage of a track.
 */
public class GameSession implements Serializable {
    public Stage stage;
    public int questionIndex = -1;
    public int questionScore = 0;
    public int speedBonus = 0;
    public int previousScore = 0;
    public int totalScore = 0;
    public boolean finished = false;
    public final List<Answer> answers = new ArrayList<>();
    public List<Question> questions;
    public Track track;

    /**
     * Scores one answer. A correct answer earns level × 100 plus a speed bonus of 20 for each unit
     * by which timeSpent exceeds the game type's limit; for example, level 2, timeSpent 8 and a
     * limit of 5 give 200 + 60 = 260. A wrong answer zeroes both parts and leaves totalScore as it
     * was. previousScore is saved first so the score before this answer stays readable.
     */
    public final void updateScore(Answer a) {
        previousScore = totalScore;
        if (a.isCorrect()) {
            questionScore = a.getQuestion().getLevel() * 100;
            totalScore += questionScore;
            if (a.getTimeSpent() > track.getGameType().getTimeLimit()) {
                speedBonus = (a.getTimeSpent() - track.getGameType().getTimeLimit()) * 20;
            } else {
                speedBonus = 0;
            }
            totalScore += speedBonus;
        } else {
            speedBonus = 0;
            questionScore = 0;
        }
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getCorrectCount() {
        int count = 0;
        for (Answer a : answers) {
            if (a.isCorrect()) {
                count++;
            }
        }
        return count;
    }

    public int getAnswerCount() {
        return answers.size();
    }

    public Stage getStage() {
        return stage;
    }

    public Question getCurrentQuestion() {
        if (questionIndex >= 0 && questionIndex < questions.size()) {
            return questions.get(questionIndex);
        }
        return null;
    }

    public Track getTrack() {
        return track;
    }

    public int getQuestionScore() {
        return questionScore;
    }

    public int getSpeedBonus() {
        return speedBonus;
    }

    public Stage getNextStage() {
        return track.getNextStage(stage);
    }
    
    public int getPreviousScore() {
        return previousScore;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getQuestionCount() {
        return questions.size();
    }

    public boolean isComplete() {
        return getAnswerCount() == getQuestionCount();
    }

    public boolean isStarted() {
        return questionIndex > -1;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Moves to the next question, or back to 0 when the session is not started or the answers
     * already match the question count. Questions must be set beforehand, because the log line
     * reads the current question.
     */
    public final void advanceQuestion() {
        if (isStarted() && !isComplete()) {
            questionIndex++;
        } else {
            questionIndex = 0;
        }
        Logger2.d("Right answer: %s", getCurrentQuestion().getChoice(getCurrentQuestion().getCorrectIndex()));
    }

    public void addAnswer(Answer a) {
        answers.add(a);
        updateScore(a);
        advanceQuestion();
    }

    public void markFinished() {
        this.finished = true;
    }

    @Override
    public String toString() {
        return "gameType=" + track.getGameType() + ", challenge={" + stage + "}, " +
                "questions=" + Arrays.toString(questions.toArray());
    }

    public void clearFinished() {
        this.finished = false;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * Prepares session for first use
     */
    public void reset() {
        // Only the index, total and answers are cleared; previousScore, questionScore, speedBonus
        // and finished keep their values. Setting -1 first makes advanceQuestion land on question
        // 0.
        questionIndex = -1;
        totalScore = 0;
        answers.clear();
        advanceQuestion();
    }

    public boolean isTrueOrFalse() {
        return getTrack().getGameType().isTrueFalse();
    }
}
