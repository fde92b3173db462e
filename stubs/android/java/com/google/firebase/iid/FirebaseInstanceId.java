// Stands in for Firebase's FirebaseInstanceId: the push token, made once and kept in the app's
// default SharedPreferences (no network).
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String KEY_TOKEN = "firebase_instance_id_token";

    private final SharedPreferences preferences;

    private FirebaseInstanceId(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // Firebase finds the application by itself; the framework's current application serves here.
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(
                PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication()));
    }

    public String getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
