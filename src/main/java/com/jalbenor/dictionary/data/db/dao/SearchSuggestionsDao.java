/*
 * Looks up words and search suggestions through the injected ContentResolver, turning cursor rows
 * into WordRecord objects. findWord and findWordRedirect wrap a query in a Single that runs on the
 * io scheduler and delivers on the Android main thread. Each one logs and reports an error,
 * replaces it with a WordRecord whose id is -1, and records a search event through MWStatsManager
 * with the injected context. findWordSynchronous runs a similar query on the caller's thread
 * without that handling. loadSuggestions builds a content URI from SearchableInfo and may add a
 * second "-"-prefixed query, and toObject cleans each result list.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.MWContentProvider;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.model.WordRecord.WordSource;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;

import rx.Single;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SearchSuggestionsDao {

  Context context;

  ContentResolver contentResolver;

  /**
   * Asks for up to 999 rows and picks the best match by word; a returned id of -1 means nothing
   * matched.
   */
  public Single<WordRecord> findWord(final String query, final boolean thesaurus) {
    return Single.fromCallable(() -> {
      Cursor cursor = null;
      try {
        cursor =
            contentResolver.query(Data.uri().searchSuggestions(999), null, null,
                new String[]{query, thesaurus ? "1" : "0"}, null);

        if (cursor != null && cursor.moveToFirst()) {
          WordRecord result = null;
          // take a case-insensitive match, keep looking until an exact match is found
          do {
            final WordRecord temp = WordRecord.Factory.fromSearch(cursor);
            if (temp.getWord().equalsIgnoreCase(query)) {
              result = temp;
            }
          } while (cursor.moveToNext() && (result == null || !result.getWord().equals(query)));
          if (result != null) {
            result.setSource(thesaurus ? WordSource.THESAURUS : WordSource.DICTIONARY);
            return result;
          } else {
            return new WordRecord(-1, query);
          }
        } else {
          return new WordRecord(-1, query);
        }
      } finally {
        AppUtils.closeCursor(cursor);
      }
    }).doOnError(e -> {
      Timber.e(e, "Query failed");
      // send stats on error
      MWStatsManager.onError("Query failed", e);

    }).onErrorResumeNext(error -> Single.just(new WordRecord(-1, query))).doOnSuccess(record -> {
      final boolean success = record.getWordId() != -1;
      MWStatsManager.get(context).event("Search - Perform search",
          new String[][]{{"query", query}, {"success", String.valueOf(success)},
              {"thesaurus", String.valueOf(thesaurus)}});
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * This method finds a word in the dictionary;
   * only first result returned will be checked for word
   */
  public Single<WordRecord> findWordRedirect(final String query, final boolean thesaurus) {
    return Single.fromCallable(() -> {
      Cursor cursor = null;
      try {
        // Asks for one row, passes a third selection argument "0", and takes the first row without
        // comparing its word to the query.
        cursor = contentResolver.query(Data.uri().searchSuggestions(1), null, null,
            new String[]{query, thesaurus ? "1" : "0", "0"}, null);
        if (cursor != null && cursor.moveToFirst()) {
          final WordRecord result = WordRecord.Factory.fromSearch(cursor);
          result.setSource(thesaurus ? WordSource.THESAURUS : WordSource.DICTIONARY);
          return result;
        }
        return new WordRecord(-1, query);
      } finally {
        AppUtils.closeCursor(cursor);
      }
    }).doOnError(e -> {
      Timber.e(e, "Query failed");
      // send stats on error
      MWStatsManager.onError("Query failed", e);

    }).onErrorResumeNext(error -> Single.just(new WordRecord(-1, query))).doOnSuccess(record -> {
      final boolean success = record.getWordId() != -1;
      MWStatsManager.get(context).event("Search - Perform search",
          new String[][]{{"query", query}, {"success", String.valueOf(success)},
              {"thesaurus", String.valueOf(thesaurus)}});
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * this method is designed to find a word synchronously to check if a word exists (or not)
   */
  public WordRecord findWordSynchronous(final String query, final boolean thesaurus) {
    // Runs on the calling thread with no catch, so a resolver exception reaches the caller; the
    // finally block still closes the cursor.
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(Data.uri().searchSuggestions(1), null, null,
          new String[]{query, thesaurus ? "1" : "0"}, null);
      if (cursor != null && cursor.moveToFirst()) {
        final WordRecord result = WordRecord.Factory.fromSearch(cursor);
        result.setSource(thesaurus ? WordSource.THESAURUS : WordSource.DICTIONARY);
        return result;
      }
      return new WordRecord(-1, query);
    } finally {
      AppUtils.closeCursor(cursor);
    }
  }

  /**
   * Load suggestions for given query.
   *
   * @param searchable  Searchable information
   * @param query       User's query
   * @param thesaurus   Flag is set to thesaurus app
   * @return List of suggestions.
   */
  public Single<List<WordRecord>> loadSuggestions(final SearchableInfo searchable,
                                                    final String query, final boolean thesaurus) {
    return Single.fromCallable(() -> {
      List<WordRecord> list = new ArrayList<>();
      final String authority = searchable.getSuggestAuthority();
      // Without a suggest authority there is no provider to ask, so an immutable empty list is
      // returned.
      if (authority == null) {
        return Collections.<WordRecord>emptyList();
      }
      final String suggestPath = searchable.getSuggestPath();
      final String suggestSelection = searchable.getSuggestSelection();
      final String STRING_LIMIT = String.valueOf(200);
      // The URI path is the optional suggestPath, then "search_suggest_query", then the query
      // itself when no selection is declared, and it always ends with a limit of 200.
      final Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
          .authority(authority).query("")
          .fragment("");
      // if content path provided, insert it now
      if (suggestPath != null) {
        uriBuilder.appendEncodedPath(suggestPath);
      }
      uriBuilder.appendPath("search_suggest_query");
      final String[] selArgs;
      // With a declared selection the query travels as a selection argument beside the thesaurus
      // flag; otherwise it becomes the last path segment and no arguments are passed.
      if (suggestSelection != null) {
        selArgs = new String[]{query, thesaurus ? "1" : "0"};
      } else {
        uriBuilder.appendPath(query);
        selArgs = null;
      }
      uriBuilder.appendQueryParameter("limit", STRING_LIMIT);
      Cursor c = null;
      try {
        c = contentResolver.query(uriBuilder.build(), null, suggestSelection, selArgs, null);
        list = toObject(c);
      } finally {
        AppUtils.closeCursor(c);
      }

      // The length check guards charAt(0). The extra results are appended after the main ones, and
      // since toObject dedups each list on its own, a word can appear in both.
      if (query.length() > 0 && MWContentProvider.isEnglishLetter(query.charAt(0))) {
        list.addAll(getSpecList(query, thesaurus, authority, suggestPath, suggestSelection));
      }
      return list;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Uses the same URI and argument scheme as loadSuggestions, but with the query prefixed by "-",
   * so "cat" is sent as "-cat".
   */
  private List<WordRecord> getSpecList(final String query, boolean thesaurus,
                                       final String authority, final String suggestPath, final String suggestSelection) {
    List<WordRecord> list;
    final Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority(authority).query("")
        .fragment("");

    if (suggestPath != null) {
      uriBuilder.appendEncodedPath(suggestPath);
    }
    uriBuilder.appendPath("search_suggest_query");

    final String[] selArgs;
    if (suggestSelection != null) {
      selArgs = new String[]{"-" + query, thesaurus ? "1" : "0"};
    } else {
      uriBuilder.appendPath("-" + query);
      selArgs = null;
    }
    final String STRING_LIMIT = String.valueOf(200);
    uriBuilder.appendQueryParameter("limit", STRING_LIMIT);

    Cursor c = null;
    try {
      c = contentResolver.query(uriBuilder.build(), null, suggestSelection, selArgs, null);
      list = toObject(c);
    } finally {
      AppUtils.closeCursor(c);
    }
    return list;
  }

  /**
   * Skips rows with an empty word, then keeps the first record per word in cursor order. Keys are
   * case-sensitive, so the rows "run", "", "Run", "run" yield "run" and "Run". A null cursor
   * yields an empty list.
   */
  private static List<WordRecord> toObject(Cursor c) {
    List<WordRecord> records = c != null && c.moveToFirst() ? new ArrayList<WordRecord>(c
        .getCount()) : new ArrayList<WordRecord>();
    if (c != null && c.moveToFirst()) {
      do {
        WordRecord wordRecord = WordRecord.Factory.fromSearch(c);
        if (!TextUtils.isEmpty(wordRecord.getWord())) {
          records.add(wordRecord);
        }
      } while (c.moveToNext());
    }
    LinkedHashMap<String, WordRecord> tempMap = new LinkedHashMap<>();

    for (WordRecord r : records) {
      if (!tempMap.containsKey(r.getWord())) {
        tempMap.put(r.getWord(), r);
      }
    }
    return new ArrayList<>(tempMap.values());
  }

}
