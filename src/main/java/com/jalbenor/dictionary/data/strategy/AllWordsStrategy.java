/*
 * Answers the all-words list query in two modes. Given a word id and its text, it returns a
 * single-row position cursor: the word's index in its case-insensitively ordered per-letter table,
 * found by binary search, plus that letter's section start when the letter is English. Without
 * arguments it returns an InMemoryJavaCursor over the data database. Static helpers convert
 * between section indexes and list positions through the base class's offset table.
 */
package com.jalbenor.dictionary.data.strategy;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.jalbenor.dictionary.data.MWContentProvider;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.data.cursor.InMemoryJavaCursor;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;

import java.util.concurrent.TimeUnit;

import logging.Logger2;

public class AllWordsStrategy extends BaseAllWordsStrategy {
    @Override
    public Cursor query(MWDatabaseManager ref, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final long start = System.currentTimeMillis();
        SQLiteDatabase db = ref.getDataDB();
        // Without a data database callers get an empty cursor with the short projection instead of
        // null.
        if (db == null) {
            return new MatrixCursor(WordRecord.Contract.PROJECTION_SHORT, 0);
        }

        final Cursor cursor;

        // In this mode the first argument must parse as a long word id and a second argument must
        // hold the word text.
        if (selectionArgs != null && selectionArgs.length > 0) {
            long wordId = Long.parseLong(selectionArgs[0]);
            String word = selectionArgs[1];

            // The result cursor gets no row here, so an empty word yields zero rows.
            if (TextUtils.isEmpty(word)) {
                return new MatrixCursor(new String[]{"position"}, 1);
            }
            char letter = word.charAt(0);

            String tableName = MWContentProvider.getTableName("words_", word);

            Logger2.d("word=%s", word);
            Logger2.d("letter=%s", letter);
            Logger2.d("tableName=%s", tableName);

            // The case-insensitive order is what the binary search below assumes.
            String rawQuery = "SELECT content_id AS _id, value AS word_value FROM " + tableName + " ORDER BY value COLLATE NOCASE ASC";
            Cursor cursor1 = db.rawQuery(rawQuery, null);
            Logger2.d(rawQuery);
            Logger2.d("Count: %s", cursor1.getCount());
            int foundPosition = 0;
            // binary search position for current word
            if (cursor1.moveToFirst()) {
                int begin = 0;
                int end = cursor1.getCount() - 1;
                int median = 0;

                while (begin <= end) {
                    // e.g. begin 0 and end 9 give median 4.
                    median = (end - begin) / 2 + begin;

                    Logger2.d("Searching for [" + word + "] in " + begin + "-" + median + "-" + end);

                    cursor1.moveToPosition(median);
                    final String medianValue = cursor1.getString(1);
                    final int compare = medianValue.compareToIgnoreCase(word);
                    // Several rows can share the same text, so the id must match too.
                    if (compare == 0) {
                        if (cursor1.getLong(0) == wordId) {
                            break;
                        } else {
                            // On a text match with another id, up to five rows either side,
                            // clipped to the bounds, are scanned; e.g. median 100 within 0-200
                            // scans 95-105, and if no id matches, the last scanned index is used.
                            begin = Math.max(begin, median - 5);
                            end = Math.min(end, median + 5);

                            // scan the neighbourhood; without a match the last scanned position is taken
                            int newMedian = median;
                            cursor1.moveToPosition(newMedian);
                            for (int i = begin; i <= end; i++) {
                                cursor1.moveToPosition(i);
                                if (cursor1.getLong(0) == wordId) {
                                    newMedian = i;
                                    break;
                                }
                                newMedian = i;
                            }
                            median = newMedian;
                            break;
                        }
                    } else if (compare < 0) {
                        begin = median + 1;
                    } else {
                        end = median - 1;
                    }
                }

                // If no text matched, median still holds the last probed index, used as an
                // approximate position.
                foundPosition = median;
                if (MWContentProvider.isEnglishLetter(letter)) {
                    // Converts the per-table index to a list-wide one; e.g. a 'b' word at index 10
                    // becomes 10 + getSections()[1].
                    foundPosition += getSections()[sectionIndForLetter(Character.toUpperCase(letter))];
                }
            }


            AppUtils.closeCursor(cursor1);
            cursor = new MatrixCursor(new String[]{"position"}, 1);
            ((MatrixCursor) cursor).addRow(new Object[]{foundPosition});

        } else {
            cursor = new InMemoryJavaCursor(db);
            Logger2.d("Count: %s", cursor.getCount());
        }

        // Converted to whole seconds, so runs under one second log 0s.
        long duration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - start);
        Logger2.info("duration = " + duration + "s");

        return cursor;
    }

    private static int sectionIndForLetter(char c) {
        return c - 'A';
    }

    /**
     * Negative sections or an empty table give 0, and sections past the end are clamped; e.g.
     * section 30 returns the offset of section 25.
     */
    public static int positionForSection(int section) {
        if (section < 0 || getSections().length == 0) {
            return 0;
        }

        if (section >= getSections().length) {
            return getSections()[getSections().length - 1];
        }

        return getSections()[section];
    }

    /**
     * Returns the section before the first offset greater than position; e.g. 30000 is below 41383
     * at index 2, giving 1. Positions below 1063 give -1; at or past the last offset, the last
     * index.
     */
    public static int sectionForPosition(int position) {
        int i = 0;
        while (i < getSections().length) {
            if (position < getSections()[i]) {
                return i - 1;
            }
            i++;
        }

        return getSections().length - 1;
    }


}
