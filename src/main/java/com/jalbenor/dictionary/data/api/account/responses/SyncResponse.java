package com.jalbenor.dictionary.data.api.account.responses;

import com.jalbenor.dictionary.model.WordRecord;

import java.util.List;

import vd.a_2;
import vd.c_2;

public class SyncResponse extends BaseResponse {

    @a_2
    @c_2("last_change_ts")
    public long lastChangeTimestamp;
    @a_2
    @c_2("data")
    public List<Action> data = null;

    public class Action {
        @a_2
        @c_2("is_t")
        public Integer isT;

        /**
         * Only 1 means thesaurus, and any other value counts as dictionary. isT must be non-null.
         */
        public boolean isThesaurus() {
            return isT.intValue() == 1;
        }

        public String getWord() {
            return word;
        }

        @a_2
        @c_2("word")
        public String word;
        @a_2
        @c_2("ts")
        public long ts;
        @a_2
        @c_2("action")
        public String action;

        /**
         * Maps is_t 1 to THESAURUS and anything else to DICTIONARY.
         */
        public WordRecord.WordSource getSource() {
            return isThesaurus() ? WordRecord.WordSource.THESAURUS : WordRecord.WordSource.DICTIONARY;
        }

    }
}
