/*
 * Drives AuthChallengeActivity under Robolectric by calling its WebViewClient callbacks directly
 * instead of loading real pages. start() builds the activity from an AuthChallenge that carries
 * the three page URLs, a query key and four status texts, then takes the client the activity set
 * on its web view. Each test feeds page events to that client and checks the auth_text status, the
 * web view's visibility and whether the activity finishes. AuthResultObserver is a process-wide
 * singleton, so a test that sets its listener clears it again.
 */
package com.rallelio.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hitlistapp.android.R;
import com.rallelio.sdk.internal.models.AuthChallenge;
import com.rallelio.sdk.models.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Issue 12, auth challenge: the auth page loads with its text, the processing page hides the web
 * view, and the result page's query ends the challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthChallengeActivityTest {

    private static final String AUTH = "https://auth.example/start";
    private static final String PROCESSING = "https://auth.example/processing";
    private static final String RESULT = "https://auth.example/result";

    private AuthChallengeActivity activity;
    private WebViewClient pages;

    private void start() {
        // The result URLs in the tests carry "outcome" as their query key. The four texts are, in
        // order, loading, processing, denied and error, and each matches the status a test expects
        // after the matching event.
        AuthChallenge challenge = new AuthChallenge(AUTH, PROCESSING, RESULT, "outcome", null,
                new Text("Loading", Color.BLACK), new Text("Processing", Color.BLACK),
                new Text("Access denied", Color.RED), new Text("Something went wrong", Color.RED));
        activity = Robolectric.buildActivity(AuthChallengeActivity.class,
                AuthChallengeActivity.createIntent(RuntimeEnvironment.getApplication(), challenge)).setup().get();
        // Later page events go straight to this client, so the tests choose which URL each event
        // reports.
        pages = shadowOf(activity.webView).getWebViewClient();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.auth_text)).getText().toString();
    }

    @Test
    public void loadsTheAuthPageAndASuccessTellsTheObserverAndCloses() {
        final boolean[] told = new boolean[1];
        AuthResultObserver.getInstance().setListener(new AuthResultObserver.OnSuccessListener() {
            @Override
            public void onSuccess() {
                told[0] = true;
            }
        });
        start();
        assertEquals("Loading", status());
        assertEquals(AUTH, shadowOf(activity.webView).getLastLoadedUrl());

        // Only the URL passed decides the page here: PROCESSING switches the text and hides the
        // web view.
        pages.onPageStarted(activity.webView, PROCESSING, null);
        assertEquals("Processing", status());
        assertEquals(View.GONE, activity.webView.getVisibility());

        pages.onPageFinished(activity.webView, RESULT + "?outcome=success");
        assertTrue(told[0]);
        assertTrue(activity.isFinishing());
        // Cleared so the singleton does not keep this test's listener for the tests that run after
        // it.
        AuthResultObserver.getInstance().setListener(null);
    }

    @Test
    public void deniedAndErrorShowTheirTextsAndKeepTheScreen() {
        start();
        pages.onPageFinished(activity.webView, RESULT + "?outcome=denied");
        assertEquals("Access denied", status());
        pages.onPageFinished(activity.webView, RESULT + "?outcome=error");
        assertEquals("Something went wrong", status());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProcessingPageRightAfterAPageFinishedKeepsTheWebViewHidden() {
        start();
        pages.onPageFinished(activity.webView, AUTH);
        pages.onPageStarted(activity.webView, PROCESSING, null);
        // Advances the main looper two seconds, so any task the activity posted around those two
        // events runs before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.webView.getVisibility());
    }

    @Test
    public void cancelAndAMissingChallengeClose() {
        start();
        activity.findViewById(R.id.auth_cancel).performClick();
        assertTrue(activity.isFinishing());

        // Built without createIntent's extras, so the activity has no challenge and is expected to
        // finish at once.
        assertTrue(Robolectric.buildActivity(AuthChallengeActivity.class).setup().get().isFinishing());
    }
}
