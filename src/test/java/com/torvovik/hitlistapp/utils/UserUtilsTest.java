package com.torvovik.hitlistapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    private static long rows(Class<?> table) {
        return SQLite.selectCountOf().from(table).count();
    }

    @Test
    public void logOutEmptiesTheUserTables() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.hitlistapp.android.FacebookInitProvider");
        new ObjectMapper().readValue("{\"id\": 7, \"first_name\": \"Ada\", \"settings\": {\"currency\": \"EUR\"},"
                + " \"profile\": {\"facebook_id\": \"fb1\"}}", User.class).save();
        new Filters().save();
        final Class<?>[] tables = {User.class, Settings.class, Filters.class, UserProfile.class};
        for (Class<?> table : tables) {
            assertEquals(table.getSimpleName(), 1, rows(table));
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserUtils.clearAllUserData(activity);

        assertTrue(activity.isFinishing());
        Wait.until("the user tables to be empty", new Wait.Condition() {
            @Override
            public boolean holds() {
                for (Class<?> table : tables) {
                    if (rows(table) != 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
