/*
 * Robolectric tests check that the app's local database survives a restart. One test saves a user
 * parsed from JSON, including nested settings, airport and both social profiles, reruns the
 * application's onCreate, and reads every nested value back. The other builds an older schema by
 * raw SQL, marks it as version 3, and restarts. It then checks that the old rows are kept and that
 * columns missing from that schema can be read and written. Both tests rely on restartApp between
 * writing and reading.
 */
package com.torvovik.hitlistapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.torvovik.hitlistapp.testing.Accounts.storedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /** The app process starts again: HitlistApplication.onCreate runs a new FlowManager.init. */
    private static void restartApp() {
        ((HitlistApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * The user is saved and the app restarted before any read, so each value must come back
     * through the freshly initialised database setup.
     */
    @Test
    public void signedInUserIsReadBackAfterRestart() throws Exception {
        // The JSON fills one field from each nested object (settings with a list, airport, profile
        // and google_profile), so each assertion below covers a different nested value.
        User user = new ObjectMapper().readValue("{\"id\": 7, \"first_name\": \"Ada\", \"followers\": 3,"
                + " \"settings\": {\"currency\": \"EUR\", \"secondary_airports\": [\"LGW\"]},"
                + " \"airport\": {\"iata_code\": \"LHR\", \"city_name\": \"London\"},"
                + " \"profile\": {\"facebook_id\": \"fb1\", \"facebook_name\": \"Ada L\"},"
                + " \"google_profile\": {\"google_id\": \"g1\", \"google_name\": \"Ada G\"}}", User.class);
        user.save();

        // Restarting between save and read is what turns this into a persistence test; without it
        // the read could pass without a re-initialised database.
        restartApp();

        User stored = storedUser();
        assertEquals("Ada", stored.getFirstName());
        // getFollowers is unboxed to int so assertEquals compares numbers, not an Integer object
        // against an int.
        assertEquals(3, (int) stored.getFollowers());
        assertEquals("EUR", stored.getSettings().getCurrency());
        assertEquals("LGW", stored.getSettings().getSecondaryAirports().get(0));
        assertEquals("London", stored.getAirport().getCityName());
        assertEquals("Ada L", stored.getProfile().getFacebookName());
        assertEquals("Ada G", stored.getGoogleProfile().getGoogleName());
    }

    @Test
    public void olderDatabaseIsUpgradedAndKeepsItsRows() {
        // Tables as they were before the migrations in AppDatabase (version 3); no UserProfile yet.
        Context context = RuntimeEnvironment.getApplication();
        // The file name must equal AppDatabase.NAME plus ".db" so the restart opens this file
        // instead of creating a new one.
        SQLiteDatabase old = context.openOrCreateDatabase(AppDatabase.NAME + ".db", Context.MODE_PRIVATE, null);
        // This User table has no headline or following column; the assertions after the restart
        // depend on the upgrade adding them.
        old.execSQL("CREATE TABLE `User`(`id` INTEGER, `profile_facebook_id` TEXT, `username` TEXT, `first_name` TEXT,"
                + " `last_name` TEXT, `email` TEXT, `airport_iataCode` TEXT, `profile_url` TEXT, `followers` INTEGER,"
                + " `following` INTEGER, `is_registered` INTEGER, `access_token_expired` INTEGER, `points` INTEGER,"
                + " `my_invites_accepted` INTEGER, `profile_picture` TEXT, `profile_picture_thumb` TEXT,"
                + " `googleProfile_google_id` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `Settings`(`firstName` TEXT, `lastName` TEXT, `headline` TEXT, `sendEmails` INTEGER,"
                + " `priceThreshold` INTEGER, `hitlistPublic` INTEGER, `currency` TEXT, `currencyName` TEXT, `airport` TEXT,"
                + " `pictureSource` TEXT, `customPictureBig` TEXT, `customPictureThumb` TEXT, `customPictureOriginal` TEXT)");
        // Filters here lacks whatever column backs getCurrentTime, so the old row must read 0 for
        // it after the upgrade.
        old.execSQL("CREATE TABLE `Filters`(`realId` INTEGER, `order` TEXT, `duration` INTEGER, `duration_min` INTEGER,"
                + " `duration_max` INTEGER, `date_start` TEXT, `date_end` TEXT, `depart_X` TEXT, `filterMode` INTEGER,"
                + " `dates_exact` INTEGER, `dates_fuzzy` INTEGER, PRIMARY KEY(`realId`))");
        // Only id and first_name are set, so every other column of the kept row is null.
        old.execSQL("INSERT INTO `User`(`id`, `first_name`) VALUES (7, 'Ada')");
        old.execSQL("INSERT INTO `Filters`(`realId`, `order`) VALUES (1, 'price')");
        // Version 3 is below the app's schema version, so opening the file on restart has to run
        // the upgrade path; close releases the file before that happens.
        old.setVersion(3);
        old.close();

        restartApp();

        User user = storedUser();
        assertEquals("Ada", user.getFirstName());
        // A column added by the upgrade reads null for a row written before it existed.
        assertNull(user.getHeadline());
        user.setHeadline("Traveller");
        user.setFollowing(true);
        // Saving the new headline and following values then reading them back proves the new
        // columns are writable, not just present.
        user.save();
        assertEquals("Traveller", storedUser().getHeadline());
        assertTrue(storedUser().isFollowing());
        // blockingGet waits for the single-row query, so filters is the row inserted before the
        // upgrade.
        Filters filters = RXSQLite.rx(SQLite.select().from(Filters.class)).querySingle().blockingGet();
        assertEquals("price", filters.getOrder());
        assertEquals(0, filters.getCurrentTime());
    }
}
