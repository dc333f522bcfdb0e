/*
 * Serves the full word list from memory as a cursor. A single static WordsContainer, shared by
 * every instance, is filled either from the all_words table through fillIfNeeded or from a text
 * asset through tryToFill, and destroy releases it. Loading and clearing both lock on PROJECTION.
 * Readers copy the static reference into a local variable once per call, so a concurrent destroy
 * makes them see either the old data or none. After any failed load, the container is null and the
 * cursor reports zero rows.
 */
package com.jalbenor.dictionary.data.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.intents.DatabaseConstants;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.io.IoUtils;
import logging.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InMemoryJavaCursor extends BaseWordsCursor {

    /**
     * Null until a load succeeds; destroy sets it back to null.
     */
    private static WordsContainer container;

    /**
     * ids[i] and words[i] describe the same row. Both loaders size the two arrays from the same
     * count.
     */
    public static class WordsContainer {
        int[] ids;
        String[] words;

        private WordsContainer() {
        }
    }

    /**
     * Returns the shared instance, or null before loading or after destroy. Its arrays are
     * readable only inside this package.
     */
    public static WordsContainer getContainer() {
        return container;
    }

    public static void destroy() {
        if (container != null) {
            // Clearing takes the same lock as loading, so it cannot interleave with a fill in
            // progress.
            synchronized (PROJECTION) {
                container = null;
            }
        }
    }

    /**
     * Loads from db only if no container exists yet. An existing container is reused, whichever
     * loader filled it.
     */
    public InMemoryJavaCursor(SQLiteDatabase db) {
        fillIfNeeded(db);
    }

    public static void fillIfNeeded(SQLiteDatabase db) {
        synchronized (PROJECTION) {
            if (container == null) {
                Cursor cursor = null;
                try {
                    // Rows are sorted case-insensitively by word, so row positions follow
                    // alphabetical order and the ids come in that order, not in id order.
                    cursor = db.rawQuery("SELECT _id AS _id, word_value AS word_value FROM all_words ORDER BY word_value COLLATE NOCASE ASC", null);
                    if (cursor.moveToFirst()) {
                        container = new WordsContainer();
                        container.ids = new int[cursor.getCount()];
                        container.words = new String[cursor.getCount()];
                        int count = 0;
                        do {
                            container.ids[count] = cursor.getInt(0);
                            container.words[count] = cursor.getString(1);
                            ++count;
                        } while (cursor.moveToNext());
                    } else {
                        container = null;
                    }
                } catch (Throwable e) {
                    container = null;
                    Logger2.i(e, "Failed to fill InMemoryJavaCursor");
                    MWStatsManager.onError("Failed to fill InMemoryJavaCursor", e);
                } finally {
                    AppUtils.closeCursor(cursor);
                }
            }
        }
    }

    /**
     * Reads the headwords asset: first line holds the count, each following line is "id:word".
     */
    public static boolean tryToFill(Context context) {
        // Replaces any existing container without checking whether one is already loaded.
        synchronized (PROJECTION) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(context.getAssets().open(DatabaseConstants.getHeadwordsDbPath()), IoUtils.UTF_8));
                container = new WordsContainer();
                int count = Integer.parseInt(br.readLine());
                container.ids = new int[count];
                container.words = new String[count];
                for (int i = 0; i < count; ++i) {
                    String line = br.readLine();
                    // Splits at the first colon, so a word may itself contain colons: "42:a:b"
                    // gives id 42 and word "a:b". A line without a colon, a missing line or a bad
                    // count throws, and the catch below handles it.
                    int separator = line.indexOf(':');
                    container.ids[i] = Integer.parseInt(line.substring(0, separator));
                    container.words[i] = line.substring(separator + 1);
                }
            } catch (Throwable e) {
                Logger2.i(e, "Failed to deserialize headwords");
                MWStatsManager.onError("Failed to deserialize headwords", e);
                container = null;
            } finally {
                IoUtils.closeQuietly(br);
            }
        }
        // Read after the lock is released, so the result reflects the container at that moment.
        return container != null;
    }

    @Override
    public int getCount() {
        WordsContainer current = container;
        // Zero when nothing is loaded. AbstractCursor uses this count to bound cursor moves.
        return current == null || current.ids == null ? 0 : current.ids.length;
    }

    @Override
    public int getInt(int columnIndex) {
        WordsContainer current = container;
        // Ignores columnIndex and always returns the row id, or -1 when nothing is loaded. The
        // cursor must sit on a valid row, because getPosition indexes the array directly.
        return current == null || current.ids == null || current.ids.length == 0 ? -1 : current.ids[getPosition()];
    }

    @Override
    public String getString(int columnIndex) {
        WordsContainer current = container;
        // Ignores columnIndex and always returns the word, or null when nothing is loaded. The
        // same valid-row precondition as getInt applies.
        return current == null || current.words == null || current.words.length == 0 ? null : current.words[getPosition()];
    }
}
