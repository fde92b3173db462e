/*
 * Checks where MerchantActionActivity sends a merchant URL. With no app registered for the URL, it
 * starts a WebViewActivity intent carrying the URL. With an app whose filter matches, it starts an
 * ACTION_VIEW intent aimed at that app's package. With a URL that has no scheme, the test checks
 * only that the screen finishes. Each run idles the main looper long enough for the sheet
 * animation and the action before the checks.
 */
package com.rallelio.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.rallelio.sdk.models.MerchantAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Issue 12, merchant action: an installed app that takes the merchant URL gets it, else the SDK's
 * web view opens it; either way the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantActionActivityTest {

    private static final String URL = "https://hotels.example/search?name=Paris";

    private static Activity runMerchantAction() {
        return runMerchantAction(URL);
    }

    private static Activity runMerchantAction(String url) {
        Intent intent = MerchantActionActivity.createIntent(RuntimeEnvironment.getApplication(), new MerchantAction(url, null));
        // setup() takes the activity through create, start and resume; the action itself is only
        // seen after the looper idles below.
        Activity activity = Robolectric.buildActivity(MerchantActionActivity.class, intent).setup().get();
        // The sheet slides up, the action is asked for, then it slides down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void withoutAnAppTheMerchantPageOpensInTheSdkWebView() {
        Activity activity = runMerchantAction();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL, opened.getStringExtra(WebViewActivity.EXTRA_URL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppThatTakesTheMerchantUrlIsOpened() {
        ComponentName hotelsApp = new ComponentName("com.hotels.app", "com.hotels.app.Search");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // The shadow package manager starts out knowing no such app. Registering the activity with
        // a VIEW filter for https on this host lets the URL resolve to it. The filter also needs
        // the DEFAULT category, because implicit VIEW intents for activities need it.
        shadowOf(packageManager).addActivityIfNotPresent(hotelsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("hotels.example", null);
        shadowOf(packageManager).addIntentFilterForActivity(hotelsApp, filter);

        Activity activity = runMerchantAction();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The package is set on the intent, so only that app's activities can take it.
        assertEquals("com.hotels.app", opened.getPackage());
        assertEquals(URL, opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMerchantUrlWithoutASchemeClosesTheScreen() {
        // Only finishing is asserted; no started intent is checked for this URL.
        assertTrue(runMerchantAction("hotels.example/search?name=Paris").isFinishing());
    }
}
