// Stand-in for DBFlow 4's QueryBuilder, for its one called helper.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Puts a column or table name in backquotes unless it is quoted already.
     */
    public static String quoteIfNeeded(String name) {
        if (name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
