package com.rallelio.sdk.internal.util;

import android.util.Log;

/**
 * The SDK's log, kept apart from the host app's.
 */
public final class ButtonLog {

    private ButtonLog() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
