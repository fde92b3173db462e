// Stand-in for Instant Apps: whether the app runs as an instant app comes from the package
// manager; there is no store here to prompt an install from.
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class InstantApps {

    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().isInstantApp();
    }

    public static void showInstallPrompt(Activity activity, int requestCode, String referrer) {
    }
}
