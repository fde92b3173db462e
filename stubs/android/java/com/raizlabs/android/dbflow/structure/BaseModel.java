// Stand-in for DBFlow 4's BaseModel: a table model that saves and deletes itself through the
// model adapter registered for its class.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

@SuppressWarnings("unchecked")
public class BaseModel {

    public void save() {
        save(getModelAdapter().getDatabaseDefinition().getWritableDatabase());
    }

    public void save(DatabaseWrapper wrapper) {
        getModelAdapter().save(this, wrapper);
    }

    public void delete() {
        ModelAdapter modelAdapter = getModelAdapter();
        modelAdapter.delete(this, modelAdapter.getDatabaseDefinition().getWritableDatabase());
    }

    public ModelAdapter getModelAdapter() {
        return FlowManager.getModelAdapter(getClass());
    }
}
