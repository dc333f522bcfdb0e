package com.jalbenor.dictionary.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of the Word of the Day archive, as the API sends it: {"data": [...]}. */
public class WotdArchiveResponse {

    @SerializedName("data")
    private List<WotdModel> data;

    public List<WotdModel> getData() {
        return data;
    }
}
