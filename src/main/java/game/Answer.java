/*
 * Records one response to a question: the chosen choice index, the time spent, a skip flag and the
 * points awarded. Correctness and answer text are not stored but are read from the question on
 * each call.
 */
package game;

import java.io.Serializable;

/***
 * Represents a single answer result from a game session
 */
public class Answer implements Serializable {

    public int questionIndex;
    public Question question;
    public int timeSpent;
    public boolean skipped;
    public int basePoints;
    public int bonusPoints;

    /**
     * Marks no choice: index -1 makes getAnswer return null through getChoice's range check, both
     * point values start at -1 and timeSpent starts at 0.
     */
    public Answer(Question question) {
        this(-1, question, -1, -1);
    }

    public Answer(int index, Question question, int basePoints, int bonusPoints) {
        this.questionIndex = index;
        this.question = question;
        this.basePoints = basePoints;
        this.bonusPoints = bonusPoints;
    }

    public String getAnswer() {
        return question.getChoice(questionIndex);
    }

    public int getBasePoints() {
        return basePoints;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public Question getQuestion() {
        return question;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public boolean isCorrect() {
        return question.isCorrect(questionIndex);
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void toggleSkipped() {
        skipped = !skipped;
    }
}
