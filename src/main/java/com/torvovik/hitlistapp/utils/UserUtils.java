package com.torvovik.hitlistapp.utils;

import android.app.Activity;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.UserProfile;
import com.facebook.login.LoginManager;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class UserUtils {


    /**
     * The deletes run asynchronously, so the promo screen may open before the tables are empty.
     * The activity is finished after the promo screen is started, so the user cannot go back to
     * it.
     */
    public static void clearAllUserData(Activity  activity) {
        Prefs.remove("hit_server_token");
        Prefs.remove("user_type");
        SQLite.delete(User.class).async().execute();
        SQLite.delete(Settings.class).async().execute();
        SQLite.delete(Filters.class).async().execute();
        SQLite.delete(UserProfile.class).async().execute();
        LoginManager.getInstance().logOut();

        ActivityHelper.openPromo(activity);
        activity.finish();


    }
}
