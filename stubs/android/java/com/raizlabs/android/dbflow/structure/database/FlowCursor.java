// Stand-in for DBFlow 4's FlowCursor: a cursor whose "OrDefault" getters give the default when the
// column is missing from the row or holds NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    /**
     * Public here; DBFlow keeps this constructor private and wraps cursors through the static
     * FlowCursor.from.
     */
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }

    private boolean hasValue(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getString(index) : null;
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getInt(index) : 0;
    }

    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? Integer.valueOf(getInt(index)) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getLong(index) : 0;
    }

    public Double getDoubleOrDefault(String columnName, Double defValue) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? Double.valueOf(getDouble(index)) : defValue;
    }
}
