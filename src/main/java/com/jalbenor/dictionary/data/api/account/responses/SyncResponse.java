/*
 * Maps the server's sync reply: lastChangeTimestamp from last_change_ts, and a list of Action
 * items. Each Action exposes its word and turns the numeric is_t flag into a WordRecord source.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import com.jalbenor.dictionary.model.WordRecord;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncResponse extends BaseResponse {

    @Expose
    @SerializedName("last_change_ts")
    public long lastChangeTimestamp;
    @Expose
    @SerializedName("data")
    public List<Action> data = null;

    public class Action {
        @Expose
        @SerializedName("is_t")
        public Integer isT;

        /**
         * Unboxes isT, so isT must be present. Only 1 means thesaurus; any other number gives
         * false.
         */
        public boolean isThesaurus() {
            return isT.intValue() == 1;
        }

        public String getWord() {
            return word;
        }

        @Expose
        @SerializedName("word")
        public String word;
        @Expose
        @SerializedName("ts")
        public long ts;
        @Expose
        @SerializedName("action")
        public String action;

        /**
         * An is_t of 1 gives THESAURUS; 0 or any other value gives DICTIONARY.
         */
        public WordRecord.WordSource getSource() {
            return isThesaurus() ? WordRecord.WordSource.THESAURUS : WordRecord.WordSource.DICTIONARY;
        }

    }
}
