// Stand-in for DBFlow 4's From and Where: a query or delete on one model's table with its AND
// conditions. The query methods load models through the table's model adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final String statement;
    private final Class<T> table;
    private OperatorGroup conditions = OperatorGroup.clause();

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public From<T> where() {
        return this;
    }

    public From<T> where(OperatorGroup conditions) {
        this.conditions = conditions;
        return this;
    }

    public From<T> and(Operator operator) {
        conditions.and(operator);
        return this;
    }

    private ModelAdapter<T> modelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return modelAdapter().getDatabaseDefinition().getWritableDatabase();
    }

    private Cursor query(DatabaseWrapper database, String columns, String limit) {
        return database.rawQuery("SELECT " + columns + " FROM " + modelAdapter().getTableName()
                + conditions.getWhere() + limit, conditions.getArgs());
    }

    private List<T> load(String limit) {
        ModelAdapter<T> modelAdapter = modelAdapter();
        List<T> models = new ArrayList<>();
        FlowCursor cursor = new FlowCursor(query(database(), "*", limit));
        try {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The first matching model, or null when no row matches.
     */
    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    public List<T> queryList() {
        return load("");
    }

    public long count() {
        return count(database());
    }

    private long count(DatabaseWrapper database) {
        Cursor cursor = query(database, "COUNT(*)", "");
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public boolean hasData(DatabaseWrapper database) {
        return count(database) > 0;
    }

    /**
     * Runs the statement (a delete) on the calling thread.
     */
    void execute() {
        database().execSQL(statement + " FROM " + modelAdapter().getTableName() + conditions.getWhere(),
                conditions.getArgs());
    }

    /**
     * DBFlow queues async work on one transaction thread, in order; here each call starts a new
     * thread, so two async deletes may run in either order.
     */
    public AsyncQuery async() {
        return new AsyncQuery(this);
    }
}
