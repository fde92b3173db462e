// Stand-in for DBFlow 4's Select: the start of a query for all columns of a model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT *", table);
    }
}
