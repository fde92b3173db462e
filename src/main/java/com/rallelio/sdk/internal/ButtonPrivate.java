package com.rallelio.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.rallelio.sdk.internal.util.ButtonLog;

/**
 * Helpers the SDK's own classes share.
 */
public final class ButtonPrivate {

    private static final String TAG = ButtonPrivate.class.getSimpleName();

    private ButtonPrivate() {
    }

    /**
     * Starts the intent; with no activity to take it, only a warning is logged.
     */
    public static void safelyOpenIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ButtonLog.warn(TAG, "No activity found for " + intent);
        }
    }
}
