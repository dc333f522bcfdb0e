/*
 * Builds the JSON body for a sync that starts from a given timestamp. fromTs goes out as from_ts,
 * next to the list of local favorite actions, each converted to an Action in the constructor.
 * Action has the same four keys and the same mapping as in SyncFreshRequest.
 */
package com.jalbenor.dictionary.data.api.account.requests;

import com.jalbenor.dictionary.data.room.FavoriteAction;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncRequest {

    @Expose
    @SerializedName("from_ts")
    public long fromTs;
    @Expose
    @SerializedName("actions")
    public List<Action> actions = null;

    /**
     * fromTimeStamp is stored unchanged. The actions list must be non-null; it is copied in order
     * into new Action objects, and the caller's list is not kept.
     */
    public SyncRequest(long fromTimeStamp, List<FavoriteAction> actions) {
        this.fromTs = fromTimeStamp;
        this.actions = new ArrayList<>();
        for (FavoriteAction action : actions) {
            this.actions.add(new Action(action));
        }
    }

    public class Action {

        @Expose
        @SerializedName("is_t")
        public Integer isT;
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
         * For example, an action on a thesaurus word serializes with "is_t": 1, and every other
         * word gets 0.
         */
        public Action(FavoriteAction action) {
            this.action = action.getAction();
            this.ts = action.getTimeStamp();
            this.word = action.getWord();
            this.isT = action.isThesaurusWord() ? 1 : 0;
        }
    }
}
