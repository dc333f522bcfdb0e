/*
 * Holds two JSON fields, a found flag and an explanation text. Both are object types, so an absent
 * key leaves the field null.
 */
package com.jalbenor.dictionary.data.api.account.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidationResponse {
    @Expose
    @SerializedName("found")
    public Boolean found;
    @Expose
    @SerializedName("explanation")
    public String explanation;

}
