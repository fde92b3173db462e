/*
 * Drives an auth challenge from web view events, keeping the challenge it was started with and
 * telling its controller what to show. onAuthChallengeStart must run first, since every later
 * callback reads that challenge's URLs and texts. Each page start shows the overlay spinner and,
 * on the processing URL, swaps the web view for the processing text. Each page finish hides that
 * spinner and either parses the result URL's query or reveals the page after running any
 * customization script.
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.internal.models.AuthChallenge;
import com.rallelio.sdk.internal.models.UrlMatcher;
import com.rallelio.sdk.models.Text;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class AuthChallengePresenter {

    static final String AUTH_RESULT_SUCCESS = "success";
    static final String AUTH_RESULT_DENIED = "denied";
    static final String AUTH_RESULT_ERROR = "error";

    private AuthChallengeController controller;

    private AuthChallenge authChallenge;

    AuthChallengePresenter(AuthChallengeController controller) {
        this.controller = controller;
    }

    /**
     * Starts the auth challenge and starts loading the auth url in the webview.
     *
     * @param authChallenge the auth challenge used to run this challenge
     */
    void onAuthChallengeStart(AuthChallenge authChallenge) {
        this.authChallenge = authChallenge;
        setStatusText(authChallenge.getWebViewLoadingText());
        controller.showProgress();
        controller.loadUrl(authChallenge.getAuthUrl());
    }

    /**
     * Action when the load of the auth url is complete.
     *
     * @param url the url of the completed load
     */
    void onUrlLoadComplete(String url) {
        controller.hideOverlayProgress();

        if (url != null && url.contains(authChallenge.getAuthResultUrl())) {
            controller.hideProgress();
            checkAuthResult(url);
        } else {
            if (authChallenge != null && authChallenge.getWebViewCustomizationScript() != null) {
                controller.executeScript(authChallenge.getWebViewCustomizationScript());
            }
            controller.showWebView();
        }
    }

    private void checkAuthResult(String url) {
        Map<String, String> query;
        try {
            query = UrlMatcher.splitQuery(new URL(url));
            // The outcome is the value under the challenge's configured query key; a missing key
            // leaves the screen as it is, and a value other than the three constants falls through
            // the switch unhandled. Success notifies the shared observer before finishing, while
            // denied and error only change the status text and keep the activity open.
            final String result = query.get(authChallenge.getAuthResultQueryKey());
            if (result == null) {
                return;
            }
            switch (result) {
                case AUTH_RESULT_SUCCESS: {
                    AuthResultObserver.getInstance().onAuthSuccess();
                    controller.finishAuthActivity();
                    break;
                }
                case AUTH_RESULT_DENIED: {
                    setStatusText(authChallenge.getAccessDeniedText());
                    break;
                }
                case AUTH_RESULT_ERROR: {
                    setStatusText(authChallenge.getGeneralErrorText());
                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action when the load of the auth url begins.
     *
     * @param url the url that will be loaded
     */
    void onUrlLoadStart(String url) {
        controller.showOverlayProgress();

        if (url != null && url.contains(authChallenge.getAuthProcessingUrl())) {
            setStatusText(authChallenge.getAuthProcessingText());
            controller.hideWebView();
        }
    }

    void onCancelButtonClick() {
        controller.finishAuthActivity();
    }

    /**
     * Color and copy are taken from the same Text, so the two always change together.
     */
    private void setStatusText(Text text) {
        controller.setStatusTextColor(text.getColor());
        controller.setStatusTextCopy(text.getCopy());
    }
}
