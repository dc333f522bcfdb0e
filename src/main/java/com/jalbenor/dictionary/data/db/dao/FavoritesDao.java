/*
 * Stores and queries favorite words through the content provider's favorites URI. Each row holds a
 * word, its creation time and its source as the WordSource ordinal. Synchronous writes send no
 * notification, while the asynchronous forms run on the io scheduler and call notifyChange after
 * they finish. The reactive loaders query again on that notification.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.model.FavoriteRecord;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.model.WordRecord.WordSource;
import com.jalbenor.dictionary.util.AppUtils;

import com.squareup.sqlbrite.BriteContentResolver;

import rx.Completable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * DAO for word favorites.
 */
public class FavoritesDao {

  @Inject
  BriteContentResolver briteResolver;

  @Inject
  ContentResolver resolver;

  public static ContentValues createFavoriteValues(WordRecord wordRecord, WordSource wordSource) {
    return createFavoriteValues(wordRecord.getWord(), wordSource);
  }

  public static ContentValues createFavoriteValues(String word, WordSource source) {
    ContentValues values = new ContentValues();
    values.put("word_value", word);
    values.put("word_created", System.currentTimeMillis());
    // The enum ordinal is what gets stored, so reordering the WordSource constants changes the
    // meaning of existing rows.
    values.put("word_source", source.ordinal());

    return values;
  }

  /**
   * Returns an empty list for a null or empty cursor and leaves out rows whose word is empty. It
   * does not close the cursor.
   */
  private static List<FavoriteRecord> toObject(Cursor cursor) {
    FavoriteRecord.Factory factory = new FavoriteRecord.Factory();
    List<FavoriteRecord> records;
    if (cursor != null && cursor.moveToFirst()) {
      records = new ArrayList<>(cursor.getCount());
      do {
        FavoriteRecord favWord = factory.createWithCursor(cursor);
        if (!TextUtils.isEmpty(favWord.getWord())) {
          records.add(favWord);
        }
      } while (cursor.moveToNext());
    } else {
      records = new ArrayList<>();
    }
    return records;
  }

  /**
   * Returns at once: the delete runs on the io scheduler, listeners are notified only if it
   * completes, and errors are only logged.
   */
  public void delete(final String word, final WordSource source) {
    Completable.fromAction(() -> deleteSynchronous(word, source))
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
          Timber.d("Word: %s/ %s removed", word, source.toString());
          notifyChange();
        }, throwable -> Timber.e(throwable, "Error while inserting value"));
  }

  public int deleteAllSynchronous() {
    int deletedRows;
    try {
      // A null selection removes every favorite. Any exception counts as 0 deleted rows, and
      // notifyChange runs only on success.
      deletedRows = resolver.delete(Data.uri().favorites(), null, null);
      notifyChange();
    } catch (Exception e) {
      deletedRows = 0;
    }
    return deletedRows;
  }

  public int deleteSynchronous(final String word, final WordSource source) {
    int deletedRows;

    // BOTH matches the word under every source; any other source deletes only rows stored with
    // that source's ordinal.
    if (source == WordSource.BOTH) {
      deletedRows =
          resolver.delete(Data.uri().favorites(), "word_value = ?",
              new String[] { word });
    } else {
      deletedRows =
          resolver.delete(Data.uri().favorites(),
              "word_source = ? AND word_value = ?",
              new String[] { String.valueOf(source.ordinal()), word });
    }

    return deletedRows;
  }

  public void insert(final String word, final WordSource source) {
    Completable.fromAction(() -> insertSynchronous(word, source))
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
          Timber.d("Word: %s / %s added", word, source.toString());
          notifyChange();
        }, throwable -> Timber.e(throwable, "Error while inserting value"));
  }

  /**
   * Sends no notification, so callers that need the loaders to refresh must call notifyChange.
   */
  public void insertSynchronous(final String word, final WordSource source) {
    resolver.insert(Data.uri().favorites(), createFavoriteValues(word, source));
  }

  public List<FavoriteRecord> loadAllFavoritesSynchronous() {
    Cursor cursor = null;
    try {
      cursor = resolver.query(Data.uri().favorites(), FavoriteRecord.Contract.PROJECTION, null,
          null, null);

      return toObject(cursor);
    } finally {
      AppUtils.closeCursor(cursor);
    }
  }

  /**
   * Emits TRUE when a row matches both word and source and FALSE when none does, then emits again
   * after each change on the favorites URI.
   */
  public Observable<Boolean> loadFavoritesByWord(String word, WordSource source) {
    return briteResolver.createQuery(Data.uri().favorites(), new String[] {"word_source"},
            "word_value = ? AND word_source= ?", new String[] {word, String.valueOf(source.ordinal())}, null, true)
        .mapToOneOrDefault(cursor -> Boolean.TRUE, Boolean.FALSE).observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<SparseBooleanArray> loadFavoritesByWord(String word) {
    return briteResolver.createQuery(Data.uri().favorites(), new String[] {"word_source"},
            "word_value = ?", new String[] {word}, null, true)
        .map(query -> {
          Cursor cursor = query.run();
          // Keys are the WordSource ordinals from column 0, and each source the word is saved
          // under maps to true. A word that is not saved gives an empty array.
          SparseBooleanArray booleans = new SparseBooleanArray(2);
          if (cursor != null) {
            try {
              if (cursor.moveToFirst()) {
                do {
                  booleans.put(cursor.getInt(0), true);
                } while (cursor.moveToNext());
              }
            } catch (Throwable e) {
              // Closes the cursor before rethrowing, so the error reaches the subscriber without
              // leaving the cursor open.
              cursor.close();
              throw e;
            }
          }
          if (cursor != null) cursor.close();
          return booleans;
        }).observeOn(AndroidSchedulers.mainThread());
  }

  public void notifyChange() {
    // Observers of the favorites URI, including the loaders above, query again; false attaches no
    // sync request.
    resolver.notifyChange(Data.uri().favorites(), null, false);
  }
}
