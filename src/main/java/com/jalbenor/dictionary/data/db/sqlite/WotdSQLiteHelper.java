/*
 * Opens a local SQLite file holding one wotd table keyed by pub_date text. Both first creation and
 * any version change drop and recreate that table, so an upgrade discards every stored row rather
 * than migrating it.
 */
package com.jalbenor.dictionary.data.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger2;

public class WotdSQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 47;

    private static final String DB_FILE_NAME = "wotd_archive.db";

    private static final String CREATE_TABLE = "create table wotd (pub_date text primary key, title text," +
            "short_description text,description text);";

    public WotdSQLiteHelper(Context context) {
        super(context, DB_FILE_NAME, null, DATABASE_VERSION);
    }

    private void recreateTable(SQLiteDatabase database) {
        // Dropping first lets onUpgrade reuse this path; on a fresh database IF EXISTS makes the
        // drop a no-op.
        database.execSQL("DROP TABLE IF EXISTS wotd");
        database.execSQL(CREATE_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        recreateTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger2.d("Upgrading database from version %d to %d, which will destroy all old data", oldVersion, newVersion);
        recreateTable(database);
    }
}
