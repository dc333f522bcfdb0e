/*
 * Builds search suggestions by reading a per-letter words or thesaurus table from the data
 * database, returning rows in SearchManager's suggestion columns. The query is lower-cased,
 * trimmed and stripped of spaces. Queries longer than one character that start with an English
 * letter are ordered by match position and use MATCH unless they contain a hyphen; the rest use an
 * unordered LIKE prefix search. When there is no query, database or result, a single placeholder
 * row with id -1 and the no-match text is returned.
 */
package com.jalbenor.dictionary.data.strategy;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.MWContentProvider;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.util.AppUtils;
import com.stanfy.enroscar.content.StrategiesContentProvider;

import java.util.Locale;

import logging.Logger2;

public class SearchStrategy extends StrategiesContentProvider.SimpleStrategy<MWDatabaseManager> {


    /**
     * This column order fixes the order of values in the placeholder row built by
     * nothingFoundCursor.
     */
    private static final String PROJECTION[] = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
    };
    /**
     * Used as both row id and intent data id of the placeholder, so consumers can tell "nothing
     * found" from a real word.
     */
    public static final long NOTHING_FOUND_WORD_ID = -1L;
    private final JalbeNorDictionary application;

    public SearchStrategy(JalbeNorDictionary application) {
        this.application = application;
    }

    private Cursor nothingFoundCursor() {
        final MatrixCursor matrixCursor = new MatrixCursor(PROJECTION, 1);
        matrixCursor.addRow(new Object[]{
                NOTHING_FOUND_WORD_ID,
                NOTHING_FOUND_WORD_ID,
                application.getString(R.string.no_match_found),
                null
        });
        return matrixCursor;
    }

    @Override
    public Cursor query(MWDatabaseManager ref, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final long start = System.currentTimeMillis();
        // At least one argument is required, and a null first argument counts as an empty query.
        // Argument 1 equal to 1 selects thesaurus tables; argument 2 equal to 0 keeps only rows
        // with headword 0; non-numeric values throw NumberFormatException.
        final String query = selectionArgs[0] == null ? null
                : selectionArgs[0].toLowerCase(Locale.US).trim();
        final Boolean isThesaurusMode = selectionArgs.length > 1
                ? Integer.parseInt(selectionArgs[1]) == 1
                : null;
        final boolean headword = selectionArgs.length > 2 && Integer.parseInt(selectionArgs[2]) == 0;

        Logger2.d("Start search " + query);
        if (TextUtils.isEmpty(query)) {
            return nothingFoundCursor();
        }

        // Remove whitespaces from query
        String actualQuery = query.replace(" ", "");

        Logger2.d("Actual query: " + query);

        // A missing or non-numeric limit falls back to 20, so only a digit string is ever
        // concatenated into LIMIT.
        String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
        if (TextUtils.isEmpty(limit) || !TextUtils.isDigitsOnly(limit)) {
            limit = "20";
        }


        Cursor cursor = null;
        SQLiteDatabase db = ref.getDataDB();
        if (db == null) {
            return nothingFoundCursor();
        }

        // With fewer than two arguments the mode is null and the words tables are searched.
        String prefix = isThesaurusMode != null && isThesaurusMode ? "thesaurus_" : "words_";

        String tableName = MWContentProvider.getTableName(prefix, actualQuery);
        String rawQuery = "SELECT content_id AS " + BaseColumns._ID
                + ", content_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
                + ", value AS " + SearchManager.SUGGEST_COLUMN_TEXT_1
                + ", value AS " + SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA + " FROM " + tableName;

        String matchOperator = "like";
        String orderBy = "";
        String wildcard = "%";

        // Single-character queries and those not starting with an English letter keep LIKE and get
        // no ORDER BY.
        if (actualQuery.length() > 1 && MWContentProvider.isEnglishLetter(actualQuery.charAt(0))) {
            // A hyphenated query stays on LIKE but still receives the ordering below.
            if (!(actualQuery.contains("-") || actualQuery.contains(" "))) {
                matchOperator = "match";
                wildcard = "*";
            }

            // offsets() yields space-separated integers; removing spaces and casting turns e.g. "0
            // 0 3 5" into 35 for the primary sort, with ties broken by value, first character,
            // then headword.
            orderBy = "order by cast(replace(offsets(" + tableName + "), ' ', '') as integer) asc, " +
                    "value collate nocase, substr(value, 1, 1) desc, headword desc";
        }


        // The user's text is bound as the single ? parameter; only table name, operator, ordering
        // and the digit-only limit are built into the SQL.
        rawQuery += " WHERE search_value " + matchOperator + " ? ";

        if (headword) {
            rawQuery += " AND headword = 0 ";
        }

        rawQuery += orderBy;

        rawQuery += " LIMIT " + limit;

        // Hyphens are removed and a wildcard appended to form a prefix pattern; e.g. "apple"
        // becomes "apple*" under MATCH and "well-be" becomes "wellbe%" under LIKE.
        String replace = actualQuery.replaceAll("-", "");
        replace += wildcard;
        cursor = db.rawQuery(rawQuery, new String[]{replace});
        // An empty result cursor is closed before the placeholder replaces it.
        if (cursor == null || cursor.getCount() == 0) {
            AppUtils.closeCursor(cursor);
            cursor = nothingFoundCursor();
        }

        Logger2.d("Search: query: \" " + rawQuery + " \" \ntime: " + (System.currentTimeMillis() - start));
        return cursor;
    }

}
