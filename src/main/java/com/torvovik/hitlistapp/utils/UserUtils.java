/*
 * Signs the user out: it sends an asynchronous logout request, clears the stored token and user
 * type, and deletes the User, Settings, Filters and UserProfile rows. It then ends the Facebook
 * login, opens the promo screen and finishes the calling activity.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.util.Log;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.UserProfile;
import com.facebook.login.LoginManager;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserUtils {

    private static final String TAG = "UserUtils";

    public static void clearAllUserData(Activity  activity) {
        // The token header is read here, before the token is removed below, so the request still
        // carries it; the result is only logged and nothing waits for it.
        NetworkUtils.getApi().logout(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP status arrives here, errors included; onFailure sees only transport
                // failures.
                Log.i(TAG, "logout onResponse " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "logout onFailure " + t.getMessage());
            }
        });
        Prefs.remove(PrefsKeys.KEY_USER_TOKEN);
        Prefs.remove(PrefsKeys.KEY_USER_TYPE);
        // The deletes run in the background, so they may still be running when the promo screen
        // opens.
        SQLite.delete(User.class).async().execute();
        SQLite.delete(Settings.class).async().execute();
        SQLite.delete(Filters.class).async().execute();
        SQLite.delete(UserProfile.class).async().execute();
        LoginManager.getInstance().logOut();

        ActivityHelper.openPromo(activity);
        activity.finish();


    }
}
