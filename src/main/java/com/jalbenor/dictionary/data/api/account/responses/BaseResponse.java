package com.jalbenor.dictionary.data.api.account.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What every account and billing endpoint answers: whether it succeeded, and messages for the
 * user (also sent in error bodies).
 */
public class BaseResponse {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("messages")
    public List<String> messages;

    public boolean isSuccessful() {
        return success;
    }

    /** The messages, one per line ("" when there are none). */
    public String getCombinedMessages() {
        return messages == null ? "" : android.text.TextUtils.join("\n", messages);
    }
}
