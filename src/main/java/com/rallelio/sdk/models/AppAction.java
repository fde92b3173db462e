package com.rallelio.sdk.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallelio.sdk.internal.ButtonPrivate;

/**
 * Opens a merchant URL in the installed app that handles it.
 */
public class AppAction {

    private final String url;
    private final String packageName;

    public AppAction(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public void invokeAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        ButtonPrivate.safelyOpenIntent(context, intent);
    }
}
