/*
 * Opens links in a Chrome Custom Tab with a white toolbar and the accent colour on the secondary
 * toolbar. If launching the tab throws, it falls back to a plain ACTION_VIEW. It also holds the
 * app's fixed social and store URLs.
 */
package com.torvovik.hitlistapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.hitlistapp.android.R;

public class URLUtils {

    public static final String INSTAGRAM_URL = "https://www.instagram.com/tripboard/";
    public static final String FACEBOOK_URL = "https://www.facebook.com/tripboardpage";
    public static final String TWITTER_URL = "https://twitter.com/tripboard_app";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.tripboard.android";


    public static void openChromeTab(Context context, String url) {

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(Color.WHITE);
        intentBuilder.setSecondaryToolbarColor(context.getResources().getColor(R.color.colorAccent));

        CustomTabsIntent customTabsIntent = intentBuilder.build();

        // launchUrl starts the activity itself; if that throws, for example when no activity
        // handles the intent, the URL goes to the default browser instead.
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));

        } catch (Exception e) {
            e.printStackTrace();
            openBrowser(context, url);
        }

    }

    private static void openBrowser(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Returns the styled intent for the URL; the caller starts it.
     */
    public static Intent getOpenChromeTabIntent(Context context, String url){
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(Color.WHITE);
        intentBuilder.setSecondaryToolbarColor(context.getResources().getColor(R.color.colorAccent));

        CustomTabsIntent customTabsIntent = intentBuilder.build();
        // launchUrl would set the data itself, so here it is set by hand to make the returned
        // intent already target the URL.
        customTabsIntent.intent.setData(Uri.parse(url));
        return customTabsIntent.intent;
    }
}
