// Stand-in for DBFlow 4's OperatorGroup: conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup {

    private final List<Operator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(Operator operator) {
        operators.add(operator);
        return this;
    }

    /**
     * The WHERE clause with a "?" for each value that is not null, or "" when there are no
     * conditions.
     */
    String getWhere() {
        StringBuilder where = new StringBuilder();
        for (Operator operator : operators) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(operator.columnName)
                    .append(operator.value == null ? "=NULL" : "=?");
        }
        return where.toString();
    }

    String[] getArgs() {
        List<String> args = new ArrayList<>();
        for (Operator operator : operators) {
            if (operator.value != null) {
                args.add(String.valueOf(operator.value));
            }
        }
        return args.toArray(new String[0]);
    }
}
