/*
 * Simulates a notification tap by starting the launcher with its launch intent plus the message's
 * data as extras, then checks the routing. With a saved token, the launcher finishes and starts
 * the deal screen followed by the main screen. Without one, it neither finishes nor starts
 * anything in onCreate.
 */
package com.torvovik.hitlistapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.testing.FreshBranch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped notification while the app was in the background (issue 11 job 2): the system starts
 * the launcher with the message's data as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashInstalledActivityTest {

    @Rule
    public final FreshBranch freshBranch = new FreshBranch();

    /**
     * action, deal_kind and deal_id are the same keys a push message carries in its data.
     */
    private static Intent notificationTap() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.hitlistapp.android")
                .putExtra("action", "flight_details").putExtra("deal_kind", "fixed").putExtra("deal_id", "1");
    }

    @Test
    public void aSignedInUserGetsTheNotificationsScreenOnTopOfTheDashboard() {
        Prefs.putString("hit_server_token", "token-1");
        // Only create() runs, so everything asserted here happens in onCreate.
        SplashInstalledActivity launcher = Robolectric.buildActivity(SplashInstalledActivity.class, notificationTap()).create().get();

        assertTrue(launcher.isFinishing());
        // Unlike a shared link, here the deal screen is started before the main screen.
        Uri deal = shadowOf(launcher).getNextStartedActivity().getData();
        assertEquals("/dealDetails", deal.getPath());
        assertEquals("1", deal.getQueryParameter("id"));
        assertEquals("https://links.example/main", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutATokenTheExtrasAreLeftToTheUsualRouting() {
        SplashInstalledActivity launcher = Robolectric.buildActivity(SplashInstalledActivity.class, notificationTap()).create().get();
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
