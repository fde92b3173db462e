// Stand-in for DBFlow 4's DatabaseDefinition: one SQLite database with its model adapters and
// migrations. A new database gets every table; an upgrade adds the tables it lacks, then runs
// the migrations above its old version, lowest version first.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {

    final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<AlterTableMigration>> migrations = new TreeMap<>();
    private SQLiteOpenHelper openHelper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, AlterTableMigration migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<AlterTableMigration>());
        }
        migrations.get(version).add(migration);
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(open());
    }

    /**
     * Runs the transaction in one SQLite transaction: all of it is stored, or none if it throws.
     */
    public void executeTransaction(ITransaction transaction) {
        SQLiteDatabase database = open();
        database.beginTransaction();
        try {
            transaction.execute(new DatabaseWrapper(database));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private synchronized SQLiteDatabase open() {
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // DBFlow also runs the migrations up to the new version when it creates a
                    // database; this stub only creates the tables, so no migration runs on a fresh
                    // install.
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createTables(db);
                    DatabaseWrapper wrapper = new DatabaseWrapper(db);
                    for (List<AlterTableMigration> atVersion : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                        for (AlterTableMigration migration : atVersion) {
                            migration.onPreMigrate();
                            // DBFlow calls onPostMigrate after migrate; this stub does not.
                            migration.migrate(wrapper);
                        }
                    }
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter modelAdapter : modelAdapters.values()) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }
}
