/*
 * Holds one recent search: the query text and its row id, where -1 means the search is not stored.
 * An instance comes from a new query string, from the current row of a cursor, or from a lookup by
 * id. addToDb stores the search and records the new id. deleteFromDb removes the row and resets
 * the id to -1. The static helpers clear the table or list it newest first. Equality holds only
 * between stored searches, which lets freshly built objects match ones kept in a set.
 */
package com.jalbenor.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class RecentSearch {

	public static final String TABLE_RECENT_SEARCHES = "recent_searches";

	public static final String COLUMN_QUERY = "search_query";

	private final String mQuery;
	/**
	 * -1 marks "not in the database". SQLiteDatabase.insert also returns -1 on failure, so a
	 * failed insert leaves the search unstored.
	 */
	private long mId;

	/**
	 * Creates new and un-added (isPresent() == false) search
	 */
	public RecentSearch(String query) {
		if (TextUtils.isEmpty(query)) {
			throw new IllegalArgumentException("Query must be a non-empty");
		}

		mQuery = query;
		mId = -1;
	}

	/**
	 * Create search from database cursor
	 */
	public RecentSearch(Cursor cursor) {
		// The cursor must already sit on a row and contain both the query and _id columns.
		mQuery = cursor.getString(cursor.getColumnIndex(COLUMN_QUERY));
		mId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
	}

	/**
	 * Creates search from database
	 *
	 * @throws DBHelper.NotFoundException
	 */
	public RecentSearch(SQLiteDatabase readonlyDb, long id) throws DBHelper.NotFoundException {
		Cursor cursor = null;
		try {
			cursor = readonlyDb.query(TABLE_RECENT_SEARCHES, null, BaseColumns._ID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			// moveToFirst returns false when no row has this id, which leads to NotFoundException.
			// The finally block still closes the cursor.
			if (cursor.moveToFirst()) {
				mQuery = cursor.getString(cursor.getColumnIndex(COLUMN_QUERY));
				mId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			} else {
				throw new DBHelper.NotFoundException();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @return true if succeeded or was already in database
	 */
	public boolean addToDb(SQLiteDatabase writableDb) {
		// Only an unstored search touches the database. An already stored one skips straight to
		// returning true.
		if (mId == -1) {
			writableDb.beginTransaction();
			// remove earlier entries with the same query so it is stored only once
			writableDb.delete(TABLE_RECENT_SEARCHES, COLUMN_QUERY + "= ?", new String[] { mQuery });

			ContentValues values = new ContentValues(1);
			values.put(COLUMN_QUERY, mQuery);
			// The old row for the same query was deleted just above, so the insert gets a new,
			// higher AUTOINCREMENT id. For example, if "cats" had id 3 and is searched again, it
			// is stored with the next id, say 8, and moves to the top of getAll's list.
			mId = writableDb.insert(TABLE_RECENT_SEARCHES, mQuery, values);
			writableDb.setTransactionSuccessful();
			// setTransactionSuccessful was called first, so ending the transaction commits both
			// the delete and the insert together.
			writableDb.endTransaction();
		}
		return mId != -1;
	}

	/**
	 * @return true if a row was deleted
	 */
	public boolean deleteFromDb(SQLiteDatabase writableDb) {
		if (mId != -1) {
			int count = writableDb.delete(TABLE_RECENT_SEARCHES, BaseColumns._ID + "=?",
					new String[] { String.valueOf(mId) });
			// A count of 0 means the row was already gone. In that case mId keeps its old value
			// and the method reports false.
			if (count > 0) {
				mId = -1;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static int deleteAll(SQLiteDatabase writableDb) {
		// Passing "1" as the where clause removes every row and still returns the number of rows
		// removed.
		return writableDb.delete(TABLE_RECENT_SEARCHES, "1", null);
	}

	public static Cursor getAll(SQLiteDatabase readonlyDb) {
		// AUTOINCREMENT ids only grow, so sorting by _id in descending order lists the most
		// recently added searches first.
		return readonlyDb.query(TABLE_RECENT_SEARCHES, null, null, null, null, null,
				BaseColumns._ID + " DESC");
	}

	/**
	 * @return false if not present in database or doesn't exist any more
	 */
	public boolean isPresent(SQLiteDatabase readonlyDb) {
		Cursor cursor = null;
		try {
			cursor = readonlyDb.query(TABLE_RECENT_SEARCHES, null, BaseColumns._ID
					+ "=?", new String[] { String.valueOf(mId) }, null, null, null);
			// For an unstored search, mId is -1 and matches no row, so this returns false.
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getQuery() {
		return mQuery;
	}

	public long getId() {
		return mId;
	}

	@Override
	public String toString() {
		return mQuery;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR-ing its high and low halves.
		result = prime * result + (int) (mId ^ (mId >>> 32));
		result = prime * result + ((mQuery == null) ? 0 : mQuery.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		RecentSearch other = (RecentSearch) obj;

		// Two searches are equal only when both have ids and the ids and query strings match. For
		// example, "cats"/5 built from two different cursor reads is equal, while any search whose
		// id is -1 never equals another.
		if (mId != -1 && other.mId != -1) { // both were added to db
			if (mId != other.mId) {
				return false;
			}
			if (!mQuery.equals(other.mQuery)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
