/*
 * Builds the JSON body for a sync call from local favorite actions. The constructor turns each
 * FavoriteAction into an Action, and Gson writes that Action under the keys shown. Unlike
 * SyncRequest, it carries no starting timestamp, only the action list.
 */
package com.jalbenor.dictionary.data.api.account.requests;

import com.jalbenor.dictionary.data.room.FavoriteAction;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncFreshRequest {
    @Expose
    @SerializedName("actions")
    public List<Action> actions = null;

    /**
     * Copies the actions in list order. The passed list must be non-null, and it is not kept, so
     * later changes to it do not reach the request.
     */
    public SyncFreshRequest(List<FavoriteAction> actions) {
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
         * The thesaurus flag is written as an integer: 1 for a thesaurus word and 0 for any other
         * word.
         */
        public Action(FavoriteAction action) {
            this.action = action.getAction();
            this.ts = action.getTimeStamp();
            this.word = action.getWord();
            this.isT = action.isThesaurusWord() ? 1 : 0;
        }
    }
}
