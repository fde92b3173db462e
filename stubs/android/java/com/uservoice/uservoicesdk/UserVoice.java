// Stands in for the UserVoice SDK (help and feedback portal): keeps the config; opening the
// portal shows nothing here.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.util.Log;

public class UserVoice {

    private static final String TAG = "UserVoice";

    private static Config config;

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static void launchUserVoice(Context context) {
        Log.i(TAG, "launchUserVoice: no portal in this build");
    }
}
