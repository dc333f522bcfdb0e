package com.jalbenor.dictionary.data.realm;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-stored record of one favourite action on a word.
 */
public class FavouriteWordAction extends RealmObject {
    /**
     * The word being favourited
     */
    public String word;

    public String action;

    /**
     * is favouriting a regular or thesaurus word
     */
    public boolean isThreasurusWord;


    /**
     * Time of the action, in seconds
     */
    public long timestamp;

    /**
     * Realm needs a public no-argument constructor.
     */
    public FavouriteWordAction() {
    }

    public FavouriteWordAction(String action, String word, boolean isThreasurusWord) {
        this.action = action;
        this.word = word;
        this.isThreasurusWord = isThreasurusWord;
        // Milliseconds divided by 1000 truncate to whole seconds, e.g. 5,999 ms becomes 5.
        this.timestamp = new Date().getTime() / 1000;
    }
}
