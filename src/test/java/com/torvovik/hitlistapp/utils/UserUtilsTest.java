/*
 * Checks that clearUserData empties the user tables. A user is parsed from JSON and saved, then a
 * set of filters is saved. The assertion of four rows shows that the user's settings and profile
 * are saved together with it. The data is then cleared, and the rows are polled until none are
 * left.
 */
package com.torvovik.hitlistapp.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.internal.FacebookInitProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.UserProfile;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * userRows adds up the row count of each table listed here, so it is zero only when all four
     * are empty.
     */
    private static final Class<?>[] USER_TABLES = {User.class, Settings.class, Filters.class, UserProfile.class};

    private static long userRows() {
        long rows = 0;
        for (Class<?> table : USER_TABLES) {
            rows += SQLite.selectCountOf().from(table).count();
        }
        return rows;
    }

    @Test
    public void logOutEmptiesTheUserTables() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.hitlistapp.android.FacebookInitProvider");
        new ObjectMapper().readValue("{\"id\": 7, \"settings\": {\"currency\": \"EUR\"}, \"profile\": {\"facebook_id\": \"fb1\"}}",
                User.class).save();
        new Filters().save();
        // Without this baseline, a save that stored nothing would also end with zero rows and
        // pass.
        assertEquals(4, userRows());

        UserUtils.clearAllUserData(Robolectric.buildActivity(Activity.class).setup().get());
        // The deletion is polled rather than checked at once, because it may finish after the call
        // returns. The wait fails after about ten seconds.
        Wait.until("the user tables to be empty", new Wait.Condition() {
            @Override
            public boolean holds() {
                return userRows() == 0;
            }
        });
    }
}
