/*
 * Models one quiz question read by Gson. The annotated fields map JSON keys such as "pos",
 * "audio_file" and "game_level", while the correct index and the choice list are public and set
 * directly. Choices are read by index with a range check, and correctness is a plain comparison of
 * an index with correctIndex.
 */
package game;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

/***
 * A Question has a prompt and a list of choices where the correct answer is indicated as an index
 * to the choices list.
 */
public class Question implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("definition")
    private String definition;
    @SerializedName("prompt")
    private String prompt;
    @SerializedName("pos")
    private String partOfSpeech;
    @SerializedName("audio_file")
    private String audioFile;
    @SerializedName("level")
    private int level;
    @SerializedName("game_level")
    private int gameLevel;
    @SerializedName("type")
    private String type;

    //Indicates the correct choice in the choices list
    public int correctIndex;
    public List<String> choices;

    /**
     * Copies every field and gives choices a new list, so reordering or editing the copy's choices
     * leaves the original's list unchanged.
     */
    public Question copy() {
        Question copy = new Question();
        copy.id = id;
        copy.gameLevel = gameLevel;
        copy.level = level;
        copy.type = type;
        copy.definition = definition;
        copy.prompt = prompt;
        copy.correctIndex = correctIndex;
        copy.audioFile = audioFile;
        copy.partOfSpeech = partOfSpeech;

        if (choices != null) {
            copy.choices = new ArrayList<>(Arrays.asList(Arrays.copyOfRange(choices.toArray(new String[choices.size()]), 0, choices.size())));
        }

        return copy;

    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public String getCorrectChoice() {
        return getChoice(getCorrectIndex());
    }

    public String getDefinition() {
        return definition;
    }

    public int getGameId() {
        return gameLevel;
    }

    @Override
    public boolean equals(Object obj) {
        // Two questions with the same id are equal; otherwise the check falls back to Object
        // identity.
        if (obj instanceof Question) {
            Question other = (Question) obj;
            if (id == other.getId()) {
                return true;
            }
        }
        return super.equals(obj);
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Gets the string at the passed index in the choices list
     */
    public String getChoice(int index) {
        // Any index outside 0..size-1, including -1, gives null; choices must be non-null.
        if (index >= 0 && index < choices.size()) {
            return choices.get(index);
        }
        return null;
    }

    public List<String> getChoices() {
        return choices;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getType() {
        // Null or empty types are returned as is; others are lower-cased with Locale.US so the
        // result does not depend on the device locale.
        return TextUtils.isEmpty(type) ? type : type.toLowerCase(Locale.US);
    }

    public String getDisplayPrompt() {
        // Falls back to the correct choice when the prompt is null or empty.
        return TextUtils.isEmpty(getPrompt()) ? getCorrectChoice() : getPrompt();
    }

    public boolean isCorrect(int answer) {
        return answer == correctIndex;
    }

    public void setCorrectIndex(int index) {
        this.correctIndex = index;
    }

    public void setChoices(List<String> choices) {
        this.choices = choices;
    }

    @Override
    public String toString() {
        return "prompt=" + prompt;
    }
}
