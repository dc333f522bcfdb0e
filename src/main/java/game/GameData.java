/*
 * Holds a question list that Gson parses from the JSON keys "version" and "items", along with its
 * version string.
 */
package game;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A versioned list of questions.
 */
public class GameData implements Serializable {
    @SerializedName("version")
    private String version;
    @SerializedName("items")
    private List<Question> items;

    public List<Question> getQuestions() {
        return items;
    }

    /**
     * Treats a missing items list as zero questions.
     */
    public int getQuestionsCount() {
        return items == null ? 0 : items.size();
    }

    public String getVersion() {
        return version;
    }
}
