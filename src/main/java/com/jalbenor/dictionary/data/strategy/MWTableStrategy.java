/*
 * Maps content-provider query, insert, update and delete calls straight onto one SQLite table
 * named at construction, using the manager's writable database. Each operation logs what it does
 * and, if it throws, reports a readable description through MWStatsManager before rethrowing the
 * same exception.
 */
package com.jalbenor.dictionary.data.strategy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.content.StrategiesContentProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

import logging.Logger2;

public class MWTableStrategy extends StrategiesContentProvider.SimpleStrategy<MWDatabaseManager> {

    private final String table;

    public MWTableStrategy(String table) {
        this.table = table;
    }

    @Override
    public Cursor query(MWDatabaseManager ref, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This text only feeds the debug log; the real call below passes projection, selection and
        // arguments separately, so the ? placeholders stay bound rather than inlined.
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("SELECT ");
        builder.append(Arrays.toString(projection));
        builder.append("\n");
        builder.append("FROM ");
        builder.append(table);
        builder.append("\n");
        builder.append("WHERE ");
        builder.append(selection);
        builder.append("\n");
        builder.append("ORDER BY ");
        builder.append(sortOrder);
        final String query = builder.toString();
        Logger2.d(query);
        try {
            // No grouping or having; a null sortOrder leaves row order to SQLite.
            Cursor cursor = ref.getWritableDatabase().query(
                    table, projection, selection, selectionArgs, null, null, sortOrder);
            // A null cursor is replaced by an empty one over the requested columns so callers can
            // still iterate; without a projection there are no column names to build one, so null
            // is returned after logging.
            if (cursor == null) {
                if (projection != null) {
                    FirebaseCrashlytics.getInstance().log("Cursor is NULL for " + uri);
                    cursor = new MatrixCursor(projection, 1);
                } else {
                    FirebaseCrashlytics.getInstance().log("Cursor and projection is NULL for " + uri);
                }
            }

            return cursor;
        } catch (Throwable e) {
            MWStatsManager.onError("SELECT " + Arrays.toString(projection) + " FROM " + table + " WHERE " + selection
                    + " ORDER BY " + sortOrder, e);
            throw e;
        }
    }

    @Override
    public String getType(MWDatabaseManager ref, Uri uri) {
        // e.g. a table named words gives vnd.android.cursor.dir/words.
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + table;
    }

    @Override
    public Uri insert(MWDatabaseManager ref, Uri uri, ContentValues values) {
        Logger2.d("Insert to " + uri + " [" + values + "]");
        try {
            // CONFLICT_REPLACE makes a row clashing with a unique or primary key replace the old
            // one instead of failing; the row id, or -1 on failure, is appended to the request
            // uri.
            long id = ref.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(uri, id);
        } catch (Throwable e) {
            MWStatsManager.onError("Insert to " + uri + " [" + values + "]", e);
            throw e;
        }
    }

    @Override
    public int update(MWDatabaseManager ref, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            // A null selection updates every row; the return is the number of rows changed.
            int num = ref.getWritableDatabase().update(table, values, selection, selectionArgs);
            Logger2.d("Update " + uri + " WHERE " + selection + "\nwith " + values);
            Logger2.d("Result: %s", num);
            return num;
        } catch (Throwable e) {
            MWStatsManager.onError("Update " + uri + " WHERE " + selection + " with " + values, e);
            throw e;
        }
    }

    @Override
    public int delete(MWDatabaseManager ref, Uri uri, String selection, String[] selectionArgs) {
        try {
            // A null selection deletes every row of the table.
            int num = ref.getWritableDatabase().delete(table, selection, selectionArgs);
            Logger2.d("Delete from " + uri + " WHERE " + selection);
            Logger2.d("Result: %s", num);
            return num;
        } catch (Throwable e) {
            MWStatsManager.onError("Delete from " + uri + " WHERE " + selection, e);
            throw e;
        }
    }

}
