/*
 * Static shortcuts that show a Snackbar on the given view from a string resource or literal text,
 * using LENGTH_SHORT unless a length is passed; only the text overloads log the message.
 */
package com.torvovik.hitlistapp.utils;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

public class Snack {

    private static final String TAG = "Snack";

    public static void show(View view, int resId) {
        show(view, resId, Snackbar.LENGTH_SHORT);
    }

    public static void show(View view, int resId, int length) {
        Snackbar.make(view, resId, length).show();
    }

    public static void show(View view, String text) {
        show(view, text, Snackbar.LENGTH_SHORT);
    }

    public static void show(View view, String text, int length) {
        Snackbar.make(view, text, length).show();
        Log.i(TAG, "showing snackbar -> " + text);
    }
}
