/*
 * Lists the game types with their fixed settings: id, key, question count, time limit, timed and
 * true/false flags, and the string, layout and drawable resources used for menus and answer
 * review. Each constant passes these to one constructor, and the getters expose them unchanged.
 */
package game;

import com.jalbenor.R;

/***
 * Defines each game type (Vocab, True/False, Name That Thing)
 */
public enum GameType {
    /**
     * Arguments follow the constructor order, not the field order: id, key, questionCount,
     * timeLimit, timed, trueFalse, then the name, layout, background, item and badge resources.
     * VOCAB thus has 10 questions and a limit of 0.
     */
    VOCAB(1, "vocab", 10, 0, false, false, R.string.game_name_vocab, R.layout.item_review_answers_vocab,
            R.drawable.bg_games_menu_item_vocab, R.drawable.game_item_vocab, R.drawable.game_badge_vocab),
    /**
     * Its layout resource is -1, so hasLayout returns false for this type.
     */
    TRUE_OR_FALSE(3, "tf", 15, 5, true, true, R.string.game_name_tf, -1, R.drawable.bg_games_menu_item_tf, R.drawable.game_item_tf,
            R.drawable.game_badge_tf),
    NAME_THAT_THING(6, "ntt", 10, 0, false, false, R.string.game_name_ntt, R.layout.item_review_answers_ntt, R.drawable.bg_games_menu_item_ntt,
            R.drawable.game_item_ntt, R.drawable.game_badge_ntt);

    public final int id;
    public final String key;
    public final boolean timed;
    public final boolean trueFalse;
    public final int questionCount;
    public final int timeLimit;
    public final int nameRes;
    public final int layoutRes;
    public final int backgroundRes;
    public final int itemRes;
    public final int badgeRes;

    GameType(int id, String key, int questionCount, int timeLimit, boolean timed,
             boolean trueFalse, int nameRes, int layoutRes,
             int backgroundRes, int itemRes, int badgeRes) {
        this.id = id;
        this.key = key;
        this.questionCount = questionCount;
        this.timeLimit = timeLimit;
        this.timed = timed;
        this.trueFalse = trueFalse;
        this.nameRes = nameRes;
        this.layoutRes = layoutRes;
        this.backgroundRes = backgroundRes;
        this.itemRes = itemRes;
        this.badgeRes = badgeRes;
    }

    /**
     * Builds a new array on each call, so a caller can change it without affecting other callers.
     */
    public static GameType[] all() {
        return new GameType[]{VOCAB, TRUE_OR_FALSE, NAME_THAT_THING};
    }

    public int getBadgeRes() {
        return badgeRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getId() {
        return id;
    }

    public int getItemRes() {
        return itemRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getKey() {
        return key;
    }

    public int getLayoutId() {
        return layoutRes;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * Only a positive resource id counts as a layout.
     */
    public boolean hasLayout() {
        return layoutRes > 0;
    }

    public boolean isTimed() {
        return timed;
    }

    public boolean isTrueFalse() {
        return trueFalse;
    }
}
