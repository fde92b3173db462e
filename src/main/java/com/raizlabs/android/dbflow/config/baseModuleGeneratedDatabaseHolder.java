package com.raizlabs.android.dbflow.config;

import com.torvovik.hitlistapp.database.AppDatabase_Database;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.raizlabs.android.dbflow.converter.BooleanConverter;

/**
 * The holder DBFlow's annotation processor writes for the app module: the type converters by the
 * class they convert, then the app's one database.
 */
public final class baseModuleGeneratedDatabaseHolder extends DatabaseHolder {

    public baseModuleGeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        typeConverters.put(Converters.TypedStringList.class, new Converters.StringListConverter());
        typeConverters.put(Converters.TypedIntegerList.class, new Converters.IntListConverter());
        putDatabase(new AppDatabase_Database(this));
    }
}
