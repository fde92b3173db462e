/*
 * Holds the signed-in user's notification settings as observable data and pushes setting changes
 * to the server. The list is fetched only once the getter is first called, through the user-token
 * header, and both outcomes of that request are published to the same LiveData. The two update
 * methods send a request and only log the outcome, so neither changes the published list.
 * Retrofit's Android callbacks run on the main thread, which is what allows them to call setValue.
 */
package com.torvovik.hitlistapp.settings.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.user.NotificationSetting;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingsViewModel extends ViewModel {

    private static final String TAG = "NotificationSettingsVM";

    /**
     * Stays null until getNotificationSettings runs, and the request callbacks write into it.
     */
    private MutableLiveData<List<NotificationSetting>> notificationSettings;

    /**
     * Lazily creates the LiveData and starts the first fetch, so the network is hit once per
     * ViewModel however many observers attach.
     */
    public LiveData<List<NotificationSetting>> getNotificationSettings() {
        if (notificationSettings == null) {
            notificationSettings = new MutableLiveData<>();
            //load notificationSettings
            requestNotificationSettings();
        }
        return notificationSettings;
    }

    /**
     * Callers must go through getNotificationSettings first, since the callbacks dereference the
     * field that method creates.
     */
    public void requestNotificationSettings(){
        Call<List<NotificationSetting>> call = NetworkUtils.getApi().getNotificationSettings(NetworkUtils.getUserTokenHeader());
        call.enqueue(new Callback<List<NotificationSetting>>() {
            @Override
            public void onResponse(Call<List<NotificationSetting>> call, Response<List<NotificationSetting>> response) {

                // Retrofit gives a null body for non-2xx replies, so an error status publishes
                // null just like a network failure.
                List<NotificationSetting> networksettings = response.body();
                notificationSettings.setValue(networksettings);
            }

            @Override
            public void onFailure(Call<List<NotificationSetting>> call, Throwable t) {
                Log.e(TAG, "onFailure -> " + t.getMessage());
                // Publishing null lets observers tell a failed load apart from a list that has not
                // arrived yet.
                notificationSettings.setValue(null);
            }
        });
    }

    /**
     * Sends a Settings object with only the price threshold set; other fields keep whatever values
     * a new Settings has.
     */
    public void updatePriceThreshold(Integer priceThreshold) {
        Settings settings = new Settings();
        settings.setPriceThreshold(priceThreshold);
        Call<Settings> call = NetworkUtils.getApi().saveSettings(NetworkUtils.getUserTokenHeader(), settings);
        call.enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                // The returned settings are read into a local and are not published anywhere.
                Settings settings = response.body();
            }
            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                Log.e(TAG, "onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Builds a partial update keyed by category. For example, category "deals" with canPush true
     * and canEmail null sends {"deals.do_push": true}.
     */
    public void updateNotificationSettings(String category, Boolean canPush, Boolean canEmail) {
        HashMap<String, Boolean> settingMap = new HashMap<>();
        // A null flag is left out of the map, so only the flags the caller passes are sent; if
        // both are null, an empty map goes out.
        if (canPush != null)
            settingMap.put(category + ".do_push", canPush);
        if (canEmail != null)
            settingMap.put(category + ".do_email", canEmail);
        // The reply body is not parsed, and only the HTTP status code is logged.
        Call<ResponseBody> call = NetworkUtils.getApi().setNotificationSettings(NetworkUtils.getUserTokenHeader(), settingMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                Log.e(TAG, "onResponse -> " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure -> " + t.getMessage());
            }
        });
    }

}
