// Stand-in for DBFlow 4's Operator: one "column = value" condition, the value bound as a
// parameter. Like SQL's "= NULL", a null value matches no row.
package com.raizlabs.android.dbflow.sql.language;

public class Operator {

    final String columnName;
    final Object value;

    public Operator(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }
}
