/*
 * Base for DAOs that open one writable SQLite database lazily, through a helper the subclass
 * supplies, and that read cursor columns by name.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDAO<H extends SQLiteOpenHelper> {

  private H dbHelper;
  private SQLiteDatabase db;

  public void close() {
    dbHelper.close();
    db = null;
  }

  /**
   * Only a stored 1 reads as true, so 0, 2 or -1 all give false.
   */
  public boolean getBoolean(Cursor c, String columnName) {
    long columnValue = getLong(c, columnName);
    return (columnValue == 1);
  }

  /**
   * Synchronized, so concurrent first calls create a single helper. The database is opened again
   * whenever close() cleared it or it has been closed elsewhere.
   */
  public synchronized SQLiteDatabase getDb() {
    if (dbHelper == null) {
      dbHelper = createSQLiteHelper();
    }

    if (db == null || !db.isOpen()) {
      db = dbHelper.getWritableDatabase();
    }

    return db;
  }

  public double getDouble(Cursor c, String columnName) {
    int columnIndex = c.getColumnIndex(columnName);
    double columnValue = c.getDouble(columnIndex);

    return columnValue;
  }

  public int getInt(Cursor c, String columnName) {
    int columnIndex = c.getColumnIndex(columnName);
    int columnValue = c.getInt(columnIndex);

    return columnValue;
  }

  public long getLong(Cursor c, String columnName) {
    int columnIndex = c.getColumnIndex(columnName);
    return c.getLong(columnIndex);
  }

  /**
   * Each typed getter looks up the column index by name on every call, then reads that index from
   * the current cursor row.
   */
  public String getString(Cursor c, String columnName) {
    int columnIndex = c.getColumnIndex(columnName);
    String columnValue = c.getString(columnIndex);

    return columnValue;
  }

  public abstract H createSQLiteHelper();

}
