// Stand-in for DBFlow 4's SQLite: where the app's queries start.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select();
    }

    /**
     * The same query as select(): count() and hasData() count the matching rows of any query.
     */
    public static Select selectCountOf() {
        return new Select();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
