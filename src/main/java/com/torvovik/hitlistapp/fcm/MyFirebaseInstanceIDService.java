/*
 * Saves each refreshed Firebase Cloud Messaging token in preferences, then tries to register it
 * with the server through the app's API. The static sendTokenToServer reads both tokens back
 * itself and does nothing until both are present, so it can be called again later.
 */
package com.torvovik.hitlistapp.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the push token: a refreshed token is saved, and sent to the server once a user is signed in.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // The token is stored first because sendTokenToServer reads it from preferences rather
        // than taking it as an argument.
        Prefs.putString(PrefsKeys.KEY_FCM_TOKEN, FirebaseInstanceId.getInstance().getToken());
        sendTokenToServer();
    }

    public static void sendTokenToServer() {
        String pushToken = Prefs.getString(PrefsKeys.KEY_FCM_TOKEN, null);
        String userToken = NetworkUtils.getUserTokenHeader();

        // Skips the request when no push token is stored or no user token header exists; nothing
        // is queued for later.
        if (TextUtils.isEmpty(pushToken) || userToken == null) {
            return;
        }

        // The call runs asynchronously and its outcome is only logged. Retrofit hands non-2xx
        // replies to onResponse too, so an error status still logs as sent with its code.
        NetworkUtils.getApi().updatePushToken(userToken, "android", pushToken, "com.hitlistapp.android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "push token sent -> " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "push token not sent", t);
            }
        });
    }
}
