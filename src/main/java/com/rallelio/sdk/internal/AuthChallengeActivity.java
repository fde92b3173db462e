/*
 * Hosts one auth challenge passed in the launching Intent, showing a status line, two progress
 * indicators and a web view, and acts as the view for AuthChallengePresenter, which decides what
 * is shown. onCreate builds the presenter before wiring the cancel buttons and reading the extra,
 * so every callback has a presenter to forward to. The client installed in loadUrl reports each
 * page start and finish back to the presenter. The presenter then calls the controller methods
 * here to change status text, progress and web view visibility, or to finish the activity.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallelio.sdk.R;
import com.rallelio.sdk.internal.models.AuthChallenge;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.views.OverlayWebView;

public class AuthChallengeActivity extends Activity implements AuthChallengeController {

    private static final String TAG = AuthChallengeActivity.class.getSimpleName();

    public static final String EXTRA_AUTH_CHALLENGE = "auth_challenge";

    @VisibleForTesting
    AuthChallengePresenter presenter;

    @VisibleForTesting
    OverlayWebView webView;

    private Runnable pendingShowWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_challenge);

        presenter = new AuthChallengePresenter(this);

        webView = findViewById(R.id.auth_web_view);

        findViewById(R.id.auth_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelButtonClick();
            }
        });

        findViewById(R.id.overlay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelButtonClick();
            }
        });

        // The challenge is read as a Parcelable under the key createIntent writes; without it
        // there is nothing to load, so the activity logs a warning and closes without touching the
        // presenter.
        AuthChallenge authChallenge = getIntent().getParcelableExtra(EXTRA_AUTH_CHALLENGE);

        if (authChallenge != null) {
            presenter.onAuthChallengeStart(authChallenge);
        } else {
            ButtonLog.warn(TAG, "Unable to start auth challenge activity - auth challenge is null");
            finish();
        }
    }

    @Override
    public void setStatusTextColor(int color) {
        ((TextView) findViewById(R.id.auth_text)).setTextColor(color);
    }

    @Override
    public void setStatusTextCopy(final String copy) {
        ((TextView) findViewById(R.id.auth_text)).setText(copy);
    }

    @Override
    public void showProgress() {
        findViewById(R.id.auth_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.auth_progress).setVisibility(View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        // Each call installs a new client, replacing any earlier one; its callbacks fire for every
        // page of the navigation, redirects included, so the presenter sees each URL it matches
        // against the processing and result URLs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                presenter.onUrlLoadStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // resetScroll runs on every finished page, before the presenter decides whether to
                // reveal or parse it.
                webView.resetScroll();
                presenter.onUrlLoadComplete(url);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void executeScript(String script) {
        webView.evaluateJavascript(script);
    }

    @Override
    public void showWebView() {
        // Visibility changes 1000 ms after this call, posted to the view's message queue, not
        // immediately; a hideWebView made within that second cancels it.
        webView.postDelayed(pendingShowWebView = new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void hideWebView() {
        webView.removeCallbacks(pendingShowWebView);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void finishAuthActivity() {
        finish();
    }

    @Override
    public void showOverlayProgress() {
        findViewById(R.id.overlay_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlayProgress() {
        findViewById(R.id.overlay_progress).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history, so only a press with no earlier page leaves
        // the activity.
        if (webView.canGoBack()) {
            // Go back in the WebView's history before leaving the Activity.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates the Intent for creating an AuthChallengeActivity.
     *
     * @param context the Context of the Application invoking this Activity
     * @param authChallenge the AuthChallenge this Activity should act upon
     * @return the Intent to start the Activity
     */
    public static Intent createIntent(Context context, AuthChallenge authChallenge) {
        Intent intent = new Intent(context, AuthChallengeActivity.class);
        intent.putExtra(EXTRA_AUTH_CHALLENGE, authChallenge);
        // The flag is needed because the caller's Context may be an application context, and
        // Android requires NEW_TASK to start an activity from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
