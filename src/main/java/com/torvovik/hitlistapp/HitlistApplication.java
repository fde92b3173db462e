/*
 * Starts process-wide services when the app process is created and loads values that the rest of
 * the app reads through static fields. Crash reporting, the DBFlow database and Branch are set up
 * first, then the preference store is built. Only after that are the saved server token and the
 * instance ID read, because Prefs.getString needs the built store.
 */
package com.torvovik.hitlistapp;

import android.app.Application;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceID;
import com.google.android.instantapps.InstantApps;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.baseModuleGeneratedDatabaseHolder;
import com.torvovik.hitlistapp.utils.PrefsKeys;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

/**
 * Application class; initialises Crashlytics, DBFlow, Branch and the preferences.
 */
public class HitlistApplication extends Application {

  private static final String TAG = "HitlistApplication";

  public static boolean refreshExploreScreen = false;

  /**
   * Null until onCreate runs, and still null afterwards when no server token is saved.
   */
  public static String userToken = null;

  public static String adverId = "";

  @Override
  public void onCreate() {

    enableStrictMode();

    super.onCreate();

    // Initialize Crashlytics.
    Fabric.with(this, new Crashlytics());

    if (InstantApps.isInstantApp(this)) {
      Log.i(TAG, "5 isInstantApp true");
    } else {
      Log.i(TAG, "5 isInstantApp false");
    }


    FlowManager.init(FlowConfig.builder(this).addDatabaseHolder(baseModuleGeneratedDatabaseHolder.class).build());

    Branch.getAutoInstance(this);

    // Must come before every Prefs read below; reading earlier would hit an unbuilt store.
    new Prefs.Builder()
            .setContext(this)
            .setMode(ContextWrapper.MODE_PRIVATE)
            .setPrefsName("com.hitlistapp.android")
            .setUseDefaultSharedPreference(true)
            .build();

    userToken = Prefs.getString(PrefsKeys.KEY_USER_TOKEN, null);

    adverId = InstanceID.getInstance(this).getId();

    String refreshedToken = Prefs.getString(PrefsKeys.KEY_FCM_TOKEN, "");
    // Logs only whether an FCM token is stored, never its value.
    Log.i(TAG, "refreshedToken debug -> " + (TextUtils.isEmpty(refreshedToken) ? "empty" : "set"));
  }

  private void enableStrictMode() {
  }
}
