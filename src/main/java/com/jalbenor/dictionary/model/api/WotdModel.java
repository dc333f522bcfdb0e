package com.jalbenor.dictionary.model.api;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;

/**
 * One Word of the Day from the API. The definition, examples and "did you know" texts are
 * Markdown.
 */
public class WotdModel {

    /** yyyy-MM-dd */
    @SerializedName("date")
    public LocalDate date;

    @SerializedName("headword")
    public String headword;

    @SerializedName("pronunciation")
    public String pronunciation;

    @SerializedName("part_of_speech")
    public String partOfSpeech;

    @SerializedName("short_definition")
    public String shortDefinition;

    @SerializedName("definition")
    public String definition;

    @SerializedName("examples")
    public String examples;

    @SerializedName("did_you_know")
    public String didYouKnow;

    @SerializedName("audio_url")
    public String audioUrl;
}
