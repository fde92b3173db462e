package com.torvovik.hitlistapp.database;

import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.Airport_Table;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Filters_Table;
import com.torvovik.hitlistapp.models.GoogleProfile_Table;
import com.torvovik.hitlistapp.models.Overrides_Table;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.Settings_Table;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.UserProfile;
import com.torvovik.hitlistapp.models.UserProfile_Table;
import com.torvovik.hitlistapp.models.User_Table;
import com.torvovik.hitlistapp.models.user.FBCurrentLocation_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The definition DBFlow's annotation processor writes for AppDatabase: its tables and its
 * migrations by the version they upgrade to.
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(DatabaseHolder holder) {
        addMigration(4, new AppDatabase.Migration4(Settings.class));
        addMigration(6, new AppDatabase.Migration6(Settings.class));
        addMigration(8, new AppDatabase.Migration8(User.class));
        addMigration(12, new AppDatabase.Migration12(Filters.class));
        addMigration(13, new AppDatabase.Migration13(UserProfile.class));
        addMigration(16, new AppDatabase.Migration16(User.class));
        addModelAdapter(new Airport_Table(this));
        addModelAdapter(new FBCurrentLocation_Table(this));
        addModelAdapter(new Filters_Table(holder, this));
        addModelAdapter(new GoogleProfile_Table(this));
        addModelAdapter(new Overrides_Table(this));
        addModelAdapter(new Settings_Table(holder, this));
        addModelAdapter(new UserProfile_Table(this));
        addModelAdapter(new User_Table(holder, this));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
