/*
 * Creates the app's SQLite database through SQLiteOpenHelper. On first creation, onCreate builds a
 * single CREATE TABLE statement from string fragments, taking the table and query column names
 * from RecentSearch. The version stays at 1 and onUpgrade is empty, so an existing database is
 * left as it is.
 */
package com.jalbenor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens mw_legacy.db and creates the recent searches table on first use. The table's _id column is the
 * key RecentSearch reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Same text as BaseColumns._ID, which is the name RecentSearch uses when it reads and filters
	 * rows.
	 */
	public static final String COLUMN_ID = "_id";

	private static final int VERSION = 1;
	private static final String DATABASE = "mw_legacy.db";

	private static final String TYPE_ID = " INTEGER PRIMARY KEY AUTOINCREMENT";
	private static final String TYPE_STRING = " TEXT";

	private static final String ADD_COLUMN = " ADD COLUMN ";
	private static final String ADD_COLUMN_END = ";";

	private static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS ";
	private static final String ALTER_TABLE_QUERY = "ALTER TABLE ";
	private static final String START_TABLE = " (";
	private static final String END_TABLE = ");";
	private static final String SEPARATE_COLUMN = ", ";

	public DBHelper(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The assembled statement is "CREATE TABLE IF NOT EXISTS recent_searches (_id INTEGER
		// PRIMARY KEY AUTOINCREMENT, search_query TEXT);". IF NOT EXISTS makes running it a second
		// time harmless.
		StringBuilder query = new StringBuilder();
		query.append(CREATE_TABLE_QUERY);
		query.append(RecentSearch.TABLE_RECENT_SEARCHES);
		query.append(START_TABLE);
		query.append(COLUMN_ID);
		query.append(TYPE_ID);
		query.append(SEPARATE_COLUMN);
		query.append(RecentSearch.COLUMN_QUERY);
		query.append(TYPE_STRING);
		query.append(END_TABLE);
		db.execSQL(query.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * RecentSearch's lookup-by-id constructor throws this when no row has the requested id.
	 */
	public static class NotFoundException extends Exception {
		private static final long serialVersionUID = 433121478132922423L;
	}
}
