/*
 * Serves the dictionary's content URIs by registering one strategy per path mask under the
 * com.jalbenor.dictionary authority, and the StrategiesContentProvider base dispatches each call
 * to the matching strategy. Definition and word-content lookups read the manager's data database,
 * which may be null; in that case they return an empty cursor with the expected columns. Word
 * lookups pick a per-letter table through getTableName. Paths with no strategy fall to a default
 * that logs the call, records a non-fatal exception with Crashlytics and returns an empty result.
 * Batches run inside one transaction on the manager's writable database.
 */
package com.jalbenor.dictionary.data;

import android.app.SearchManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.strategy.AllWordsStrategy;
import com.jalbenor.dictionary.data.strategy.MWTableStrategy;
import com.jalbenor.dictionary.data.strategy.SearchStrategy;
import com.jalbenor.dictionary.model.Definition;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.content.StrategiesContentProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;

/** Content provider for dictionary. */
public class MWContentProvider extends StrategiesContentProvider<MWDatabaseManager> {

  /**
   * Each prefix is joined with a lowercase first letter, or with NON_LETTERS_TABLE_NAME, to form
   * the table names that getTableName returns.
   */
  public static final String THESAURUS_TABLE_NAME_PREFIX = "thesaurus_";
  public static final String DICTIONARY_TABLE_NAME_PREFIX = "words_";
  public static final String NON_LETTERS_TABLE_NAME = "spec_char";

  /**
   * Maps a word to the table for its first letter: "Apple" gives "words_a", "3d" gives
   * "words_spec_char", and an empty query falls back to the a table. A null query throws
   * IllegalArgumentException.
   */
  public static String getTableName(String tablePrefix, String query) {
    if (query == null) {
      throw new IllegalArgumentException("query can't be null");
    }
    if (query.length() == 0) {
      return tablePrefix + "a";
    }
    char firstLetter = query.charAt(0);
    if (!isEnglishLetter(firstLetter))
      return tablePrefix + NON_LETTERS_TABLE_NAME;
    else
      return tablePrefix + Character.toLowerCase(firstLetter);
  }

  /**
   * Only ASCII A to Z and a to z count, so a word starting with an accented letter such as é goes
   * to the spec_char table.
   */
  public static boolean isEnglishLetter(char c) {
    return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z';
  }

  /**
   * Registers under the same authority as Data.BASE_URI, so each mask is a path relative to that
   * base.
   */
  private static void strategy(StrategyMatcher<MWDatabaseManager> matcher, String mask, Strategy<MWDatabaseManager> strategy) {
    matcher.registerStrategy("com.jalbenor.dictionary", mask, strategy);
  }

  /**
   * Runs all operations in one transaction on the writable database. If any operation throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the work back.
   */
  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
    MWDatabaseManager dbOpenHepler = getDatabaseManager(getContext());
    SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
    try {
      db.beginTransaction();
      ContentProviderResult[] results = super.applyBatch(operations);
      db.setTransactionSuccessful();
      return results;
    } finally {
      db.endTransaction();
    }
  }

  /** @return instance of JalbeNorDictionary, or null when there is no context */
  public JalbeNorDictionary getApp() {
    Context context = getContext();
    return context == null ? null : AppUtils.getDictionary(context.getApplicationContext());
  }

  /** {@inheritDoc} */
  @Override
  public void onStrategyMatcherCreate(StrategyMatcher<MWDatabaseManager> strategyMatcher) {

    // Looks up a single id across the definitions and downloadable tables; the id is the last path
    // segment, as built by Data.Uris.definitions.
    strategy(strategyMatcher, "definitions/*", new SimpleStrategy<MWDatabaseManager>() {
      @Override
      public Cursor query(MWDatabaseManager dbHelper, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getDataDB();
        if (db == null) {
          return new MatrixCursor(Definition.Contract.PROJECTION);
        } else {
          // A last segment that is not numeric makes parseId throw NumberFormatException.
          long downloadId = ContentUris.parseId(uri);

          // (1) Select entries present both in definitions and downloads
          String query = " select definitions.id as id, definitions.offset as offset, definitions.len as len, definitions.thesaurus as thesaurus, definitions.dictionary as dictionary, ";
          query += "downloadable.dictionary as dictionary_downloadable, downloadable.kids as kids, downloadable.medical as medical, downloadable.legal as legal, downloadable.offset as down_offset, downloadable.len as down_len ";
          query += "from definitions inner join downloadable on definitions.id = downloadable.id where definitions.id = ? ";

          // (2) Select entries present only in definitions (no download)
          query += " UNION ";
          query += "select definitions.id as id, definitions.offset as offset, definitions.len as len, definitions.thesaurus as thesaurus, definitions.dictionary as dictionary, ";
          query += "0 as dictionary_downloadable, 0 as kids, 0 as medical, 0 as legal, downloadable.offset as down_offset, downloadable.len as down_len ";
          query += "from definitions LEFT join downloadable on definitions.id = downloadable.id where downloadable.id is null and definitions.id = ? ";

          // (3) Select entries present only in downloads (no such record in definitions)
          query += "UNION ";
          query += "select downloadable.id as id, definitions.offset as offset, definitions.len as len, 0 as thesaurus, 0 as dictionary, ";
          query += "downloadable.dictionary as dictionary_downloadable, downloadable.kids as kids, downloadable.medical as medical, downloadable.legal as legal, downloadable.offset as down_offset, downloadable.len as down_len ";
          query += "from downloadable LEFT join definitions on definitions.id = downloadable.id where definitions.id is null and downloadable.id = ? ";

          // The same id is bound three times, once per part of the UNION. The three WHERE clauses
          // exclude each other for one id, and UNION also drops duplicate rows.
          return db.rawQuery(query, new String[]{String.valueOf(downloadId),
                  String.valueOf(downloadId), String.valueOf(downloadId)});
        }
      }
    });

    strategy(strategyMatcher, Data.Uris.WORD_CONTENT_PATH + "/*", new SimpleStrategy<MWDatabaseManager>() {

      @Override
      public Cursor query(MWDatabaseManager dbManager, Uri uri, String[] projection, String s, String[] strings1,
                          String s1) {
        // The word is the last path segment, decoded back from how Data.Uris.wordContent appended
        // it.
        String word = uri.getLastPathSegment();
        if (TextUtils.isEmpty(word)) {
          return new MatrixCursor(WordRecord.Contract.PROJECTION_SHORT);
        }
        // Matches case-insensitively but sorts exact-case hits first, then by value. For "Paris"
        // the query reads words_p, and a stored "Paris" comes before "paris".
        String content = "SELECT content_id AS _id, " +
                "content_id AS word_id, " +
                "value AS word_value" +
                " FROM " + getTableName(DICTIONARY_TABLE_NAME_PREFIX, word) +
                " WHERE value = ? COLLATE NOCASE ORDER BY CASE WHEN value = ? THEN 1 ELSE 2 END, value";
        // The word is inlined only into the logged text; the query below still binds it as a
        // parameter.
        Timber.d(content.replace("?", "'" + word + "'"));
        final SQLiteDatabase dataDB = dbManager.getDataDB();
        if (dataDB == null) {
          return new MatrixCursor(WordRecord.Contract.PROJECTION_SHORT);
        }
        // Both placeholders take the word: the first for the NOCASE match, the second for the
        // exact-case ordering.
        return dataDB.rawQuery(content, new String[]{
                word,
                word
        });
      }
    });

    // The remaining paths delegate to strategy classes. The two user tables share MWTableStrategy,
    // parameterized by table name, and match the paths built by Data.Uris.searchHistory and
    // Data.Uris.favorites.
    strategy(strategyMatcher, Data.Uris.ALL_WORDS_PATH, new AllWordsStrategy());
    strategy(strategyMatcher, SearchManager.SUGGEST_URI_PATH_QUERY, new SearchStrategy(getApp()));
    strategy(strategyMatcher, "search_history", new MWTableStrategy("search_history"));
    strategy(strategyMatcher, "search_favorites", new MWTableStrategy("search_favorites"));

    // Handles any URI that no mask matched. Each write and query method logs the call and records
    // a RuntimeException naming the URI, then returns a neutral result instead of throwing.
    strategyMatcher.setDefaultStrategy(new Strategy<MWDatabaseManager>() {
      @Override
      public String getType(MWDatabaseManager dbHelper, Uri uri) {
        return null;
      }

      @Override
      public int delete(MWDatabaseManager dbHelper, Uri uri, String selection, String[] selectionArgs) {
        Timber.d("Delete from %s WHERE %s", uri, selection);
        Timber.d("Result: %s", 0);
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Matcher failed for "+uri));
        return 0;
      }

      @Override
      public Uri insert(MWDatabaseManager dbHelper, Uri uri, ContentValues values) {
        Timber.d("Insert to %s [%s]", uri, values);
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Matcher failed for "+uri));
        // Appends -1 as the id, so callers get a URI rather than null even though nothing was
        // stored.
        return ContentUris.withAppendedId(uri, -1);
      }

      @Override
      public Cursor query(MWDatabaseManager dbHelper, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Timber.w("\nSELECT " + Arrays.toString(projection) +
                "\nFROM " + uri +
                "\nWHERE " + selection +
                "\nORDER BY " + sortOrder);
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Matcher failed for "+uri));
        // The 1 is only the initial row capacity, so the cursor has the requested columns and no
        // rows; with no projection the result is null.
        return projection == null ? null : new MatrixCursor(projection, 1);
      }

      @Override
      public int update(MWDatabaseManager dbHelper, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Timber.d("Update %s WHERE %s\nwith %s", uri, selection, values);
        Timber.d("Result: %s", 0);
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Matcher failed for "+uri));
        return 0;
      }
    });


  }

  /** {@inheritDoc} */
  @Override
  public void shutdown() {
    // Closes the MWDatabaseManager bean held in the BeansManager container, so its open databases
    // are released.
    BeansManager.get(getContext()).getContainer().getBean(MWDatabaseManager.class).close();
  }



  /** {@inheritDoc} */
  @Override
  public MWDatabaseManager getDatabaseManager(Context context) {
    // Also used by applyBatch to open the writable database that holds the batch transaction.
    return MWDatabaseManager.getHelper(context);
  }

}
