/*
 * Reads and writes rows of the "wotd" table through the database that BaseDAO exposes via getDb,
 * with createSQLiteHelper supplying a WotdSQLiteHelper built from the stored context. Rows are
 * selected and ordered by pub_date: reads return WotdItem objects newest first, for a single date,
 * or only the latest one. Inserts run in one transaction, and deletes either clear the table or
 * drop rows older than a given pub_date.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.jalbenor.dictionary.data.db.sqlite.WotdSQLiteHelper;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.DateFormats;

import java.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for wotd table. Contains data manipulation logic.
 */
public class WotdDao extends BaseDAO<WotdSQLiteHelper> {

  public static final int WOTD_TEMPLATE_VERSION = 1;

  private final Context context;

  public WotdDao(Context context) {
    this.context = context;
  }

  public List<WotdItem> getAll() {
    final Cursor cursor = getDb().query("wotd", null, null, null, null, null,
        "pub_date DESC");
    try {
      final List<WotdItem> items = new ArrayList<>();
      while (cursor.moveToNext()) {
        items.add(WotdItem.createWithCursor(cursor));
      }
      return items;
    } finally {
      AppUtils.closeCursor(cursor);
    }
  }

  /**
   * The date is converted with DateFormats.toPubDate so it compares against the stored pub_date
   * values; the result is null when no row has that date.
   */
  public WotdItem getItemByDate(LocalDate date) {
    final Cursor cursor = getDb().query("wotd", null,
        "pub_date = ?", new String[]{String.valueOf(DateFormats.toPubDate(date))}, null, null, null, "1");
    try {
      if (cursor.moveToFirst()) {
        return WotdItem.createWithCursor(cursor);
      } else {
        return null;
      }
    } finally {
      AppUtils.closeCursor(cursor);
    }
  }

  public WotdItem getLatestItem() {
    final Cursor cursor = getDb().query("wotd", null, null, null, null, null,
        "pub_date DESC", "1");
    try {
      if (cursor.moveToFirst()) {
        return WotdItem.createWithCursor(cursor);
      } else {
        return null;
      }
    } finally {
      AppUtils.closeCursor(cursor);
    }
  }

  /**
   * The inserts commit together because setTransactionSuccessful is called before endTransaction;
   * an empty list opens and commits a transaction that changes nothing.
   */
  public void insert(List<WotdItem> items) {
    getDb().beginTransaction();
    for (WotdItem item : items) {
      getDb().insert("wotd", null, item.toContentValues());
    }
    getDb().setTransactionSuccessful();
    getDb().endTransaction();
  }

  public void removeAll() {
    getDb().delete("wotd", null, null);
  }

  /**
   * The comparison is strict, so rows whose pub_date equals the argument are kept.
   */
  public void removeBefore(long pubDate) {
    getDb().delete("wotd", "pub_date < ?", new String[]{String.valueOf(pubDate)});
  }

  @Override
  public WotdSQLiteHelper createSQLiteHelper() {
    return new WotdSQLiteHelper(context);
  }

}
