package com.torvovik.hitlistapp.utils;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

public class Snack {

    private static final String TAG = "Snack";

    public static void show(View view, int resId) {
        // -1 is Snackbar.LENGTH_SHORT.
        show(view, resId, -1);
    }

    public static void show(View view, int resId, int length) {
        Snackbar.make(view, resId, length).show();
    }

    public static void show(View view, String resId) {
        show(view, resId, -1);
    }

    /**
     * The parameter named resId here holds the message text itself, not a resource id.
     */
    public static void show(View view, String resId, int length) {
        Snackbar.make(view, resId, length).show();
        Log.i(TAG, "showing snackbar -> " + resId);
    }
}
