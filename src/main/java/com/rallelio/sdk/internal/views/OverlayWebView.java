package com.rallelio.sdk.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view an auth challenge runs in, laid over the challenge's status screen. Scripts are
 * enabled so that a challenge's customization script can run.
 */
public class OverlayWebView extends WebView {

    public OverlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
