/*
 * Base for read-only word cursors with two columns: _id at index 0 and word_value at index 1.
 * Subclasses supply getCount, getInt and getString. Long reads reuse getInt, while double, float
 * and short reads throw.
 */
package com.jalbenor.dictionary.data.cursor;

import android.database.AbstractCursor;

public abstract class BaseWordsCursor extends AbstractCursor {

    protected static final String[] PROJECTION = {"_id", "word_value"};

    @Override
    public double getDouble(int columnIndex) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public float getFloat(int columnIndex) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public long getLong(int columnIndex) {
        return getInt(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public boolean isNull(int columnIndex) {
        // Column 0 is never reported as null. Column 1 is null exactly when getString returns
        // null.
        return columnIndex > 0 && getString(columnIndex) == null;
    }

    @Override
    public String[] getColumnNames() {
        return PROJECTION;
    }
}
