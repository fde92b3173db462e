// Stands in for the SDK maker's server (session, offers for a context, app actions for a merchant
// URL), which can't be reached here: each answer is worked out from the request alone.
package com.rallelio.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.rallelio.sdk.ButtonContext;
import com.rallelio.sdk.context.Location;
import com.rallelio.sdk.models.AppAction;
import com.rallelio.sdk.models.MerchantAction;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class ButtonApi {

    private static final String TAG = ButtonApi.class.getSimpleName();

    private final Context context;

    public ButtonApi(Context context) {
        this.context = context;
    }

    public void startSession() {
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    /**
     * A hotel search at the context's place, or null when the context names no place.
     */
    public MerchantAction getMerchantAction(ButtonContext buttonContext) {
        Location location = buttonContext.getSubjectLocation();
        if (location == null) {
            return null;
        }
        String url = new Uri.Builder().scheme("https").authority("hotels.example").path("search")
                .appendQueryParameter("name", location.getName())
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lng", String.valueOf(location.getLongitude()))
                .build().toString();
        return new MerchantAction(url, null);
    }

    /**
     * An app action when an installed app, other than a browser, handles the URL; else null.
     */
    public AppAction getAppAction(URL url, String pubRef) {
        PackageManager packageManager = context.getPackageManager();
        // Browsers take any URL of the scheme, so they answer a URL with no host as well.
        Set<String> browsers = new HashSet<>();
        Intent anyPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getProtocol() + "://"));
        for (ResolveInfo info : packageManager.queryIntentActivities(anyPage, 0)) {
            browsers.add(info.activityInfo.packageName);
        }
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        for (ResolveInfo info : packageManager.queryIntentActivities(page, 0)) {
            if (!browsers.contains(info.activityInfo.packageName)) {
                return new AppAction(url.toString(), info.activityInfo.packageName);
            }
        }
        return null;
    }
}
