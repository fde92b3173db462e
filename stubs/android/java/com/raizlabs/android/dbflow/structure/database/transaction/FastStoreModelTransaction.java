// Stand-in for DBFlow 4's FastStoreModelTransaction: inserts a list of models with their adapter's
// insert statement, without saving related rows first.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FastStoreModelTransaction<T> implements ITransaction {

    private final ModelAdapter<T> modelAdapter;
    private final List<T> models;

    private FastStoreModelTransaction(Builder<T> builder) {
        modelAdapter = builder.modelAdapter;
        models = builder.models;
    }

    public static <T> Builder<T> insertBuilder(ModelAdapter<T> modelAdapter) {
        return new Builder<>(modelAdapter);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // Models go one by one through insert here; DBFlow passes the list to insertAll, which
        // reuses one compiled insert statement.
        for (T model : models) {
            modelAdapter.insert(model, databaseWrapper);
        }
    }

    public static class Builder<T> {

        private final ModelAdapter<T> modelAdapter;
        private final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> modelAdapter) {
            this.modelAdapter = modelAdapter;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
