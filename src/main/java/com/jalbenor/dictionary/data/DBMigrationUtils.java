/*
 * Moves saved favorites and recent searches from legacy tables into the current search_favorites
 * and search_history tables, and repairs the word_id links in those tables. Two databases take
 * part: the manager's writable database, which holds the user tables, and a database passed by the
 * caller, which the copy and relink methods read only for its all_words table to map a word string
 * to its _id. Each copy method checks sqlite_master for the legacy table and reads its words into
 * memory. It then inserts one row per all_words match, drops the legacy table and notifies the
 * matching provider URI so observers reload. Failures are reported and logged, not rethrown.
 */
package com.jalbenor.dictionary.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;

import java.util.List;

import timber.log.Timber;

class DBMigrationUtils {

    /**
     * Tag passed to MWStatsManager when reporting errors caught in these methods.
     */
    private static final String BEAN_NAME = "AppDatabaseManager";

    private final MWDatabaseManager dbManager;

    private final JalbeNorDictionary application;

    public DBMigrationUtils(MWDatabaseManager dbManager, JalbeNorDictionary application) {
        this.dbManager = dbManager;
        this.application = application;
    }

    /**
     * dbData must hold all_words, while the legacy favorites table and search_favorites live in
     * the manager's writable database. If the legacy table is absent the method returns early,
     * before any drop or notify.
     */
    public void fetchOldFavorites(SQLiteDatabase dbData) {
        Timber.d("Fetch old favorites");
        Cursor oldFavs = null;
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Timber.d("querying table info");
            oldFavs = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND " +
                    "name = ?", new String[] {"favorites"});
            // count(*) yields exactly one row, so 0 means there is no legacy table; the early
            // return leaves closing the cursor to the finally block.
            if (!oldFavs.moveToFirst() || oldFavs.getInt(0) <= 0) {
                return;
            }
            AppUtils.closeCursor(oldFavs);
            Timber.d("querying old favorites");
            oldFavs = db.query("favorites", new String[] {"fav_item"}, null, null, null, null, null);
            if (oldFavs.moveToFirst()) {
                int count = oldFavs.getCount();
                Timber.d("Old app had [" + count + "] favorite items");
                // Words are copied into an array first because this cursor is closed and the
                // oldFavs variable is reused for the lookups below.
                String[] favs = new String[count];
                for (int i = 0; i < count; i++) {
                    favs[i] = oldFavs.getString(0);
                    oldFavs.moveToNext();
                }
                AppUtils.closeCursor(oldFavs);
                Timber.d("updating favorites");
                for (String fav : favs) {
                    if (TextUtils.isEmpty(fav)) {
                        continue;
                    }
                    String[] queryClause = new String[] {fav};
                    try {
                        // A word can match several all_words rows, and each match becomes its own
                        // favorite row with the current time as word_created.
                        oldFavs = dbData.rawQuery("SELECT _id, word_value FROM all_words WHERE word_value = ?", queryClause);
                        if (oldFavs != null && oldFavs.moveToFirst()) {
                            ContentValues values = new ContentValues(3);
                            do {
                                values.put("word_id", oldFavs.getLong(0));
                                values.put("word_value", oldFavs.getString(1));
                                values.put("word_created", System.currentTimeMillis());
                                // On a constraint conflict the existing row is replaced instead of
                                // the insert failing. The legacy row is deleted only once a match
                                // is stored, so words with no match remain until the table is
                                // dropped below.
                                db.insertWithOnConflict("search_favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                db.delete("favorites", "fav_item = ?", queryClause);
                            } while (oldFavs.moveToNext());
                        }
                    } finally {
                        AppUtils.closeCursor(oldFavs);
                    }
                }
            }
            // Reached only when every step above succeeded; a thrown error skips both the drop and
            // the notify, leaving the legacy table in place.
            db.execSQL("DROP TABLE IF EXISTS favorites");
            application.getContentResolver().notifyChange(Data.uri().favorites(), null, false);
        } catch (Throwable e) {
            MWStatsManager.get(application).error(BEAN_NAME, e);
            Timber.e(e, "Failed to fetch favorites from old app");
        } finally {
            AppUtils.closeCursor(oldFavs);
        }
    }

    /**
     * Same flow as fetchOldFavorites but with the parameter roles named the other way: db is the
     * database read for all_words, and dbOld is the manager's writable database holding
     * recent_searches and search_history.
     */
    public void fetchOldRecents(SQLiteDatabase db) {
        Timber.d("Fetch old recent items");
        Cursor oldRecents = null;
        try {
            SQLiteDatabase dbOld = dbManager.getWritableDatabase();
            Timber.d("querying table info");
            oldRecents = dbOld.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND " +
                    "name = ?", new String[] {"recent_searches"});
            if (!oldRecents.moveToFirst() || oldRecents.getInt(0) <= 0) {
                return;
            }
            AppUtils.closeCursor(oldRecents);
            Timber.d("querying old favorites");
            oldRecents = dbOld.query("recent_searches", new String[] {"search_query"},
                    null, null, null, null, null);
            if (oldRecents.moveToFirst()) {
                int count = oldRecents.getCount();
                Timber.d("Old app had [" + count + "] recent items");
                // Keeps only the last 25 rows: with 40 rows the cursor jumps to position 15 and
                // rows 15 to 39 are read. If the move fails, count stays at the full total and
                // reading starts from the first row.
                if (count > 25 && oldRecents.moveToPosition(count - 25)) {
                    count = 25;
                }
                String[] recents = new String[count];
                for (int i = 0; i < count; i++) {
                    recents[i] = oldRecents.getString(0);
                    // Stops at the end of the cursor; any array slots left unfilled stay null and
                    // are skipped by the isEmpty check below.
                    if (!oldRecents.moveToNext()) {
                        break;
                    }
                }
                AppUtils.closeCursor(oldRecents);
                Timber.d("updating recent items");
                for (String recent : recents) {
                    if (TextUtils.isEmpty(recent)) {
                        continue;
                    }
                    String[] queryClause = new String[] {recent};
                    try {
                        oldRecents = db.rawQuery("SELECT _id, word_value FROM all_words WHERE word_value = ?", queryClause);
                        if (oldRecents != null && oldRecents.moveToFirst()) {
                            ContentValues values = new ContentValues(3);
                            do {
                                values.put("word_id", oldRecents.getLong(0));
                                values.put("word_value", oldRecents.getString(1));
                                values.put("word_created", System.currentTimeMillis());
                                dbOld.insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                dbOld.delete("recent_searches", "search_query = ?", queryClause);
                            } while (oldRecents.moveToNext());
                        }
                    } finally {
                        AppUtils.closeCursor(oldRecents);
                    }
                }
            }
            dbOld.execSQL("DROP TABLE IF EXISTS recent_searches");
            application.getContentResolver().notifyChange(Data.uri().searchHistory(), null, false);
        } catch (Throwable e) {
            MWStatsManager.get(application).error(BEAN_NAME, e);
            Timber.e(e, "Failed to fetch favorites from old app");
        } finally {
            AppUtils.closeCursor(oldRecents);
        }
    }

    /**
     * Rewrites word_id in every row of tableName so it points at the _id that the row's word has
     * in db's all_words. Rows are loaded into WordRecord objects first so the cursor can be closed
     * before the per-row lookups reuse c.
     */
    public void updateFaveRecentTable(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        try {
            SQLiteDatabase dbOld = dbManager.getWritableDatabase();
            c = dbOld.query(tableName, WordRecord.Contract.PROJECTION,
                    null, null, null, null, null);
            List<WordRecord> records = (List<WordRecord>) ContentLoaderUtils.createListLoaderFactory(WordRecord.FACTORY).createWithCursor(c);
            AppUtils.closeCursor(c);

            if (records != null && !records.isEmpty()) {
                for (WordRecord record : records) {
                    try {
                        c = db.rawQuery("SELECT _id, word_value FROM all_words WHERE word_value = ?",
                                new String[]{record.getWord()});
                        // Only the first all_words match is used; rows whose word is not found
                        // keep their old word_id.
                        if (c != null && c.moveToFirst()) {
                            ContentValues values = new ContentValues(3);
                            values.put("word_id", c.getLong(0));
                            // Only word_id is written, and the row is addressed by its own _id
                            // taken from the WordRecord.
                            dbOld.update(tableName, values, "_id=" + record.getId(),
                                    null);
                        }
                    } finally {
                        AppUtils.closeCursor(c);
                    }
                }
            }
        } catch (Throwable e) {
            MWStatsManager.get(application).error(BEAN_NAME, e);
            Timber.e(e, "Failed to update favorites from old app");
        } finally {
            AppUtils.closeCursor(c);
        }
    }

    /**
     * Relinks search_favorites, then notifies the favorites URI; relink errors are caught inside
     * updateFaveRecentTable, so the notify still runs after a failure.
     */
    public void updateFavorites(SQLiteDatabase db) {
        updateFaveRecentTable(db, "search_favorites");
        application.getContentResolver().notifyChange(Data.uri().favorites(), null, false);
    }

    public void updateFavoritesTable(SQLiteDatabase db) {
        try {
            // The string resource holds several statements separated by semicolons, and they are
            // run one at a time because execSQL runs a single statement.
            String[] sqls = application.getString(R.string.sql_update_favorites)
                    .split(";");
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            // A failing statement stops the remaining ones; the error is only logged at debug
            // level and is not sent to MWStatsManager.
            Timber.d("Update favs failed: %s", e.getLocalizedMessage());
        }
    }

    /**
     * Same as updateFavorites, applied to search_history and its URI.
     */
    public void updateRecent(SQLiteDatabase db) {
        updateFaveRecentTable(db, "search_history");
        application.getContentResolver().notifyChange(Data.uri().searchHistory(), null, false);
    }
}
