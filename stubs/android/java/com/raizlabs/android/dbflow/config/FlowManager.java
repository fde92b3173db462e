// Stand-in for DBFlow 4's FlowManager: init loads the configured database holders; the rest finds
// a database by its definition class and a model adapter by its model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();

    /**
     * A later init (a new app process) closes the databases opened since the one before. Each
     * database is opened, and created or upgraded, on its first use.
     */
    public static synchronized void init(FlowConfig config) {
        for (DatabaseDefinition database : databases.values()) {
            database.close();
        }
        databases.clear();
        modelAdapters.clear();
        context = config.context;
        for (Class<? extends DatabaseHolder> holderClass : config.databaseHolders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + holderClass, e);
            }
            for (DatabaseDefinition database : holder.databaseDefinitions) {
                databases.put(database.getAssociatedDatabaseClassFile(), database);
                modelAdapters.putAll(database.modelAdapters);
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return modelAdapters.get(modelClass);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> modelClass) {
        return modelAdapters.get(modelClass);
    }

    public static String getTableName(Class<?> modelClass) {
        return getInstanceAdapter(modelClass).getTableName();
    }
}
