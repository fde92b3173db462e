/*
 * Robolectric tests for the notifications tab: a second page of 20 added below the first, the link
 * each kind of notification opens, and the install banner shown only to an instant app. Tests
 * build notifications with Backend.answer calls made under one account and then sign in as
 * another. They open the dashboard on the tab and compare its list and adapter with what the
 * backend returns for the same account.
 */
package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.adapters.AppNotificationAdapter;
import com.torvovik.hitlistapp.models.AppNotificationResponse;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6, job 5: notifications, 20 a page, and the instant-app banner. */
@RunWith(RobolectricTestRunner.class)
public class TabNotificationsHelperTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aSecondPageOfNotificationsIsAddedBelowTheFirst() {
        // Ben following Ana again and again gives Ana more than a page of notifications
        Accounts.signIn("ben@example.com", "ben-secret");
        // Each unfollow and follow of user "1" by the second account adds notifications for user
        // 1. Twenty rounds give more than one page of 20.
        for (int i = 0; i < 20; i++) {
            Backend.answer(NetworkUtils.getApi().unfollowUser(NetworkUtils.getUserTokenHeader(), "1"));
            Backend.answer(NetworkUtils.getApi().followUser(NetworkUtils.getUserTokenHeader(), "1"));
        }
        Accounts.signInAna();
        // Asking with "20" fetches the second page ahead of the screen, so the test knows its size
        // and its first text.
        AppNotificationResponse secondPage = Backend.answer(NetworkUtils.getApi().getNotifications(NetworkUtils.getUserTokenHeader(), "20")).body();

        DashboardActivity dashboard = Dashboards.open(R.id.home_notifications);
        RecyclerView rvNotifications = dashboard.findViewById(R.id.rvNotifications);
        Screens.waitForCount("the first page", rvNotifications, 20);
        AppNotificationAdapter adapter = (AppNotificationAdapter) rvNotifications.getAdapter();

        // Scrolling to position 19, the last of the first page, makes the list load the next page.
        rvNotifications.scrollToPosition(19);
        Screens.waitForCount("both pages", rvNotifications, 20 + secondPage.getResults().size());
        // Adapter position 20 must hold the second page's first item, so the new page is appended
        // after the first in order.
        assertEquals(secondPage.getResults().get(0).getText(), adapter.appNotifications.get(20).getText());
    }

    @Test
    public void aTapOpensWhatTheNotificationIsAbout() {
        Accounts.signInAna();
        // The null page argument fetches the first page, and its size is the count the tab must
        // show.
        int count = Backend.answer(NetworkUtils.getApi().getNotifications(NetworkUtils.getUserTokenHeader(), null)).body().getResults().size();
        DashboardActivity dashboard = Dashboards.open(R.id.home_notifications);
        RecyclerView rvNotifications = dashboard.findViewById(R.id.rvNotifications);
        AppNotificationAdapter adapter = (AppNotificationAdapter) rvNotifications.getAdapter();
        Screens.waitForCount("Ana's notifications", rvNotifications, count);

        String[] actions = {"flight", "trip", "list", "link", "review"};
        String[] opened = {"links.example/dealDetails", "links.example/destination", "links.example/destination",
                "links.example/blog/carry-on", "play.google.com/store/apps/details?id=com.hitlistapp.android"};
        for (int a = 0; a < actions.length; a++) {
            // Finds the first notification with this action. The loop has no bound, so the
            // account's data must contain all five actions or get throws.
            int position = 0;
            while (!adapter.appNotifications.get(position).getAction().equals(actions[a])) {
                position++;
            }
            Screens.row(rvNotifications, position).performClick();
            // The started intent's data string is the opened link; it is also the assertion
            // message when the prefix does not match.
            String link = Screens.nextStarted().getDataString();
            assertTrue(link, link.startsWith("https://" + opened[a]));
        }
    }

    @Test
    public void theInstallBannerShowsOnlyInAnInstantApp() {
        Accounts.signInAna();
        // In a normal install the banner is hidden.
        assertFalse(Dashboards.open(R.id.home_notifications).findViewById(R.id.vwInstallAppNotifications).isShown());

        // Takes the ApplicationInfo held by Robolectric's package manager for the app package, so
        // later reads of the app's flags see the change.
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.hitlistapp.android").applicationInfo;
        // privateFlags is read and written by reflection; 1 << 7 is 128, the bit named in the
        // comment, OR-ed in so the other flags stay set.
        int privateFlags = ReflectionHelpers.getField(app, "privateFlags");
        ReflectionHelpers.setField(app, "privateFlags", privateFlags | 1 << 7); // PRIVATE_FLAG_INSTANT
        // A new dashboard opened after the change shows the banner.
        DashboardActivity instant = Dashboards.open(R.id.home_notifications);
        assertTrue(instant.findViewById(R.id.vwInstallAppNotifications).isShown());
    }
}
