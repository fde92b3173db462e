// Stand-in for DBFlow 4's ModelAdapter. Subclasses (the *_Table classes) give a table's SQL, bind
// and load code; this class saves, inserts, updates and deletes models with it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    public ConflictAction getInsertOnConflictAction() {
        return ConflictAction.NONE;
    }

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public void saveForeignKeys(T model, DatabaseWrapper wrapper) {
    }

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /**
     * Saves the related rows first, then updates the model's row when its key is stored already,
     * else inserts it.
     */
    public void save(T model, DatabaseWrapper wrapper) {
        saveForeignKeys(model, wrapper);
        // When exists is true but the update changes no row, DBFlow goes on to insert; this stub
        // stops there.
        if (exists(model, wrapper)) {
            DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
            try {
                bindToUpdateStatement(statement, model);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } else {
            insert(model, wrapper);
        }
    }

    public void insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            // The row id returned here is dropped; DBFlow passes it to updateAutoIncrement, which
            // sets an autoincrement key on the model.
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public void delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            // DBFlow also resets an autoincrement key on the model to 0 after a delete; this stub
            // does not.
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
