/*
 * Loads app notifications into LiveData: the first getNotifications call creates it and requests
 * the first page with a null offset, and requestNotifications fetches further pages by offset,
 * each replacing the published value.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.AppNotificationResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabNotificationsViewModel extends ViewModel {

    private MutableLiveData<AppNotificationResponse> appNotifications;

    public LiveData<AppNotificationResponse> getNotifications() {
        if (appNotifications == null) {
            appNotifications = new MutableLiveData<>();
            loadNotifications();
        }
        return appNotifications;
    }

    private void loadNotifications() {
        requestNotifications(null);
    }

    /**
     * Requires getNotifications to have run first, since the callback writes into the LiveData it
     * creates.
     */
    public void requestNotifications(String offset) {

        Call<AppNotificationResponse> appNotificationResponseCall =  NetworkUtils.getApi().getNotifications(NetworkUtils.getUserTokenHeader(), offset);

        appNotificationResponseCall.enqueue(new Callback<AppNotificationResponse>() {
            @Override
            public void onResponse(Call<AppNotificationResponse> call, Response<AppNotificationResponse> response) {
                AppNotificationResponse notifs = response.body();

                Log.i("TAG", "onResponse -> " );
                // A missing body is published as null.
                appNotifications.setValue(notifs);
            }

            @Override
            public void onFailure(Call<AppNotificationResponse> call, Throwable t) {
                // A failure is only logged; observers keep the last value and get no update.
                Log.i("TAG", "onFailure -> " + t.getMessage() );
            }
        });

    }
}
