/*
 * Declares the app's DBFlow SQLite database and the schema steps that bring an older installed
 * copy up to the current version. On upgrade, DBFlow runs each nested migration whose version lies
 * above the version stored on the device, in ascending order. Each one queues columns in
 * onPreMigrate, and its AlterTableMigration base then adds them to the table of its model class.
 * Every step here only adds columns, so existing rows keep their data and read null in the new
 * columns.
 */
package com.torvovik.hitlistapp.database;

import android.util.Log;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.UserProfile;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "HitlistDB";

    public static final int VERSION = 16;

    @Migration(version = 4, database = AppDatabase.class)
    public static class Migration4 extends AlterTableMigration<Settings> {

        public Migration4(Class<Settings> table) {
            super(table);
        }

        /**
         * Adds three text columns to the Settings table together in the single upgrade to version
         * 4.
         */
        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "secondary_airports");
            addColumn(SQLiteType.TEXT, "favorite_alliances");
            addColumn(SQLiteType.TEXT, "favorite_carriers");
            Log.i(NAME, "onPreMigrate 4 called, adding secondary_airports");
        }
    }

    @Migration(version = 6, database = AppDatabase.class)
    public static class Migration6 extends AlterTableMigration<Settings> {

        public Migration6(Class<Settings> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Settings gains realId at version 6, before User gains settings_realId at version 8,
            // so an upgrade from below 6 applies both in that order.
            addColumn(SQLiteType.INTEGER, "realId");
            Log.i(NAME, "onPreMigrate 8 called, adding realId");
        }
    }

    @Migration(version = 8, database = AppDatabase.class)
    public static class Migration8 extends AlterTableMigration<User> {

        public Migration8(Class<User> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "settings_realId");
            Log.i(NAME, "onPreMigrate 8 called, adding settings_realId");
        }
    }

    @Migration(version = 12, database = AppDatabase.class)
    public static class Migration12 extends AlterTableMigration<Filters> {

        public Migration12(Class<Filters> table) {
            super(table);
        }

        /**
         * Runs at version 12, so a database already at 12 or above never gets this column from
         * here.
         */
        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "currentTime");
            Log.i(NAME, "onPreMigrate 11 called, adding realId");
        }
    }

    @Migration(version = 13, database = AppDatabase.class)
    public static class Migration13 extends AlterTableMigration<UserProfile> {

        public Migration13(Class<UserProfile> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "current_location_fb_realId");
            Log.i(NAME, "onPreMigrate 13 called, adding current_location_fb_realId");
        }
    }

    @Migration(version = 16, database = AppDatabase.class)
    public static class Migration16 extends AlterTableMigration<User> {

        public Migration16(Class<User> table) {
            super(table);
        }

        /**
         * Both User columns arrive in one step, so a device upgrading past 16 gets both or
         * neither.
         */
        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "headline");
            addColumn(SQLiteType.INTEGER, "is_following");
            Log.i(NAME, "onPreMigrate 16 called, adding headline | is_following");
        }
    }
}
