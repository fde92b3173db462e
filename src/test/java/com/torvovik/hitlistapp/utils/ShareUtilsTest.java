/*
 * Robolectric tests of the share menu on four details pages. Each test opens a page by its link
 * and waits until the toolbar has the share item. It then taps that item and either picks an
 * installed chat app and returns the text handed to it, or checks that the chooser is empty when
 * no app takes plain text. A user is signed in before each test, and the Backend rule runs around
 * every test.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.details.activities.CityDealsActivity;
import com.torvovik.hitlistapp.details.activities.DestinationDetailsActivity;
import com.torvovik.hitlistapp.details.activities.FlightDetailsActivity;
import com.torvovik.hitlistapp.details.activities.HitlistCitiesActivity;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.ShareApps;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from the share menus of the city, trip, list and flight pages. Branch's server can't be
 * reached, so each link is the one the share gives Branch as its desktop URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        Accounts.signInAna();
    }

    /** Opens the page by its link and taps its share menu once the page has loaded. */
    private static Activity openShareMenu(Class<? extends Activity> page, String pathAndQuery) {
        // Screens.open starts the page from the path and query, as a link to it would.
        final Activity activity = Screens.open(page, pathAndQuery);
        // The share item appears only once the page has loaded, so it is polled for; clicking it
        // straight after opening could miss it. If it never appears, the wait fails after about
        // ten seconds.
        Wait.until("the share menu", new Wait.Condition() {
            @Override
            public boolean holds() {
                return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share) != null;
            }
        });
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        return activity;
    }

    private static String shareToChat(Class<? extends Activity> page, String pathAndQuery) {
        Activity activity = openShareMenu(page, pathAndQuery);
        ShareApps.pick("Chat");
        // This is the intent that picking the chat row started from this activity. If nothing was
        // started it is null, and the next line then fails the test.
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The package check shows the intent went to the picked app, not to any app that takes
        // text.
        assertEquals("com.example.chat", share.getPackage());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void citiesTripsListsAndDealsAreShared() {
        // One app is installed, and all four shares below use it; each one opens a new page and a
        // new chooser.
        ShareApps.install("com.example.chat", "Chat");
        // The city, trip and list shares all end in the same desktop URL, so only the words before
        // the link tell them apart.
        assertEquals("Check out Tokyo on Hitlist http://www.tripboard.example/",
                shareToChat(DestinationDetailsActivity.class, "city?id=tokyo&title=Tokyo"));
        assertEquals("Check out Tokyo in spring on Hitlist http://www.tripboard.example/",
                shareToChat(CityDealsActivity.class, "cityDeals?id=tokyo&title=Tokyo&refTripId=1&is_owner=true"));
        assertEquals("Check out Weekend escapes in Europe on Hitlist http://www.tripboard.example/",
                shareToChat(HitlistCitiesActivity.class, "cities?id=1&title=Weekend"));
        // The flight text is checked only at its ends, leaving the part after "for " unpinned, and
        // its link is the flight's own link rather than the desktop URL.
        String deal = shareToChat(FlightDetailsActivity.class, "flight_details?id=1&title=Paris");
        assertTrue(deal, deal.startsWith("London to Paris, France for "));
        assertTrue(deal, deal.endsWith(" https://links.example/flight_details?id=1"));
    }

    @Test
    public void withoutAppsTakingTextTheChooserIsEmpty() {
        // No app was installed in this test, so nothing in the package manager takes the
        // plain-text share.
        openShareMenu(HitlistCitiesActivity.class, "cities?id=1&title=Weekend");
        ListView apps = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Counting the adapter's items, rather than the list's children, checks the chooser's data
        // and not just the rows that were laid out.
        assertEquals(0, apps.getAdapter().getCount());
    }
}
