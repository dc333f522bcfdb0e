package com.jalbenor.dictionary.data;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

/** Helper class that incapsulates provider name and has some methods for manipulation with entity URIs. */
public final class Data {

  private Data() { }

  /** Data URIs helper. */
  private static final Uris URIS = new Uris();


  /** JalbeNor provider base URI. */
  public static final Uri BASE_URI = Uri.parse("content://com.jalbenor.dictionary");


  /** @return the URIs helper. */
  public static Uris uri() {
    return URIS;
  }



  /** Builders of the provider's entity URIs. */
  public static class Uris {

    public static final String WORD_CONTENT_PATH = "word-content";
    public static final String ALL_WORDS_PATH = "all-words";

    public Uri allWords() {
      return BASE_URI.withAppendedPath(BASE_URI, ALL_WORDS_PATH);
    }

    public Uri definitions(long id) {
      return ContentUris.appendId(BASE_URI.buildUpon()
          .appendPath("definitions"), id).build();
    }

    /**
     * The path segment must equal both the strategy mask and the table name search_favorites.
     */
    public Uri favorites() {
      return BASE_URI.withAppendedPath(BASE_URI, "search_favorites");
    }

    public Uri searchHistory() {
      return BASE_URI.withAppendedPath(BASE_URI, "search_history");
    }

    public Uri searchResult(long id) {
      return ContentUris.withAppendedId(
          Uri.parse("search://merriam-webster/definition"),
          id
      );
    }

    /** @param limit limit param will be applied only if it is bigger than zero. */
    public Uri searchSuggestions(long limit) {
      // The authority must match the one the provider registers its strategies under.
      Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
          .authority("com.jalbenor.dictionary").query("").fragment("");
      builder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
      if (limit > 0) {
          builder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
      }
      return builder.build();
    }

    /**
     * appendPath encodes the word, so "ice cream" stays in one segment and comes back decoded from
     * getLastPathSegment.
     */
    public Uri wordContent(String word) {
      return BASE_URI.buildUpon().appendPath(WORD_CONTENT_PATH).appendPath(word).build();
    }
  }


}
