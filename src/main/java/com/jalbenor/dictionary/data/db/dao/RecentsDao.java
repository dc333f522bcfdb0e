/*
 * Keeps the recent-search history in the search history table, capped at the 25 newest rows.
 * insert writes a row, trims the table and then notifies. loadAndSubscribeOnRecents queries the
 * list again each time that notification arrives.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;

import com.squareup.sqlbrite.BriteContentResolver;

import rx.Completable;
import rx.Observable;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Recents dao.
 */
public class RecentsDao {

  @Inject
  BriteContentResolver briteResolver;

  @Inject
  ContentResolver contentResolver;

  /**
   * Returns 0 when the query yields no cursor or no row.
   */
  private int getCount() {
    Cursor cursor = null;
    int count = 0;
    try {
      cursor = contentResolver.query(Data.uri().searchHistory(), new String[] {"count(*) AS count"}, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } finally {
      AppUtils.closeCursor(cursor);
    }
    return count;
  }

  /**
   * Keeps the max rows with the newest word_created and deletes the rest, e.g. with 27 rows and a
   * max of 25 the two oldest go.
   */
  private int removeOldRecords(int max) {
    return contentResolver.delete(
        Data.uri().searchHistory(),
        "_id NOT IN (SELECT _id FROM search_history ORDER BY word_created DESC LIMIT ?)",
        new String[] { Integer.toString(max) });
  }

  /**
   * Nothing is written until something subscribes. The insert, trim and notification all run on
   * the computation scheduler, and only completion arrives on the main thread.
   */
  public Completable insert(WordRecord wordRecord) {
    return Completable.fromAction(() -> {
          ContentValues contentValues = new ContentValues();
          contentValues.put("word_id", wordRecord.getWordId());
          contentValues.put("word_value", wordRecord.getWord());
          contentValues.put("word_created", System.currentTimeMillis());
          contentValues.put("word_source", wordRecord.getSource().ordinal());
          contentResolver.insert(Data.uri().searchHistory(), contentValues);
        })
        .doOnCompleted(() -> {
          // The trim comes after the insert, so the new row counts toward the limit.
          if (getCount() > 25) {
            int deleted = removeOldRecords(25);
            Timber.d("removed %d old recors", deleted);
          }
          contentResolver.notifyChange(Data.uri().searchHistory(), null, false);
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<List<WordRecord>> loadAndSubscribeOnRecents() {
    // Sorted oldest first, so the newest search is the last element.
    return briteResolver.createQuery(Data.uri().searchHistory(),
        WordRecord.Contract.PROJECTION, null, null, "word_created ASC", true)
        .mapToList(WordRecord.FACTORY::createWithCursor)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs on the caller's thread; the notification makes active subscribers query again and receive
   * an empty list.
   */
  public void removeAll() {
    contentResolver.delete(Data.uri().searchHistory(), null, null);
    contentResolver.notifyChange(Data.uri().searchHistory(), null, false);
  }
}
