package com.torvovik.hitlistapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;

import com.hitlistapp.android.R;

/**
 * Asks the Google Play services font provider for a downloadable font. The callback runs on the
 * caller's thread; where no provider answers, it gets onTypefaceRequestFailed.
 */
public class FontLoader {

    private static final String PROVIDER_AUTHORITY = "com.google.android.gms.fonts";
    private static final String PROVIDER_PACKAGE = "com.google.android.gms";

    private static Handler handler;

    public static void loadProgrammatically(Context context, String query, FontsContractCompat.FontRequestCallback callback) {
        FontRequest request = new FontRequest(PROVIDER_AUTHORITY, PROVIDER_PACKAGE, query, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.requestFont(context, request, callback, getHandler());
    }

    /**
     * The font is fetched off the main thread, on one background thread kept for all requests.
     */
    private static Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }
}
