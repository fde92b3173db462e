/*
 * Robolectric tests for profiles: the signed-in user's own profile tab, the sign-in buttons for an
 * anonymous user, and another user's profile opened by a userProfile link. Each test signs in or
 * registers, opens the dashboard tab or a UserProfileActivity, and waits for views to show or
 * texts to settle before checking them. Follow changes are checked on screen and then on the
 * backend, via waitForDevsFollowers polling user 4's follower count. The last test checks that
 * opening another profile does not change whose data the dashboard shows.
 */
package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.adapters.CityAdapter;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.activities.MyCitiesVisitedActivity;
import com.torvovik.hitlistapp.main.activities.UserProfileActivity;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 6, jobs 6 and 7: my profile (Ana's), and another's (Dev, id 4, followed by nobody). */
@RunWith(RobolectricTestRunner.class)
public class TabProfileHelperTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void mySignedInProfileShowsHeaderCountersAndStatsAndOpensItsListsAndVisitedCities() {
        // The header texts are read only after the stats pager and the where-been view are both
        // shown.
        Accounts.signInAna();
        DashboardActivity dashboard = Dashboards.open(R.id.home_profile);
        View profile = dashboard.findViewById(R.id.vwTabProfile);
        Screens.waitShown(profile.findViewById(R.id.vwPager));
        Screens.waitShown(profile.findViewById(R.id.vwWhereBeen));
        assertEquals("Ana Lee", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Weekend city hopper", Screens.text(profile, R.id.tvProfileHeadline));
        assertEquals("340", Screens.text(profile, R.id.tvPointsValue));
        assertEquals("2", Screens.text(profile, R.id.tvFollowersValue));
        assertEquals("2", Screens.text(profile, R.id.tvFollowingValue));
        assertFalse(profile.findViewById(R.id.vwLoggedOutTop).isShown());

        ViewPager pager = profile.findViewById(R.id.pagerProfileStats);
        // The stats pager has 3 pages, and the first page's label is the wants_to_go string.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(dashboard.getString(R.string.wants_to_go), Screens.text(pager.getChildAt(0), R.id.tvStatsLabel));

        // Each counter opens a link: points goes to path /myPoints, followers and following each
        // carry their own query parameter set to "true".
        profile.findViewById(R.id.vwProfilePoints).performClick();
        assertEquals("/myPoints", Screens.startedLink().getPath());
        profile.findViewById(R.id.vwProfileFollowers).performClick();
        assertEquals("true", Screens.startedLink().getQueryParameter("followers"));
        profile.findViewById(R.id.vwProfileFollowing).performClick();
        assertEquals("true", Screens.startedLink().getQueryParameter("following"));

        // Where-been starts MyCitiesVisitedActivity, built by hand from the recorded intent.
        profile.findViewById(R.id.vwWhereBeen).performClick();
        MyCitiesVisitedActivity visited = Robolectric.buildActivity(MyCitiesVisitedActivity.class,
                Screens.nextStarted()).setup().get();
        RecyclerView cities = visited.findViewById(R.id.rvCitiesVisited);
        // 4 rows are one stats row plus 3 cities.
        Screens.waitForCount("the stats and 3 cities", cities, 4);
        assertEquals("3", Screens.text(Screens.row(cities, 0), R.id.tvCitiesValue));
        // Row 0 shows the stats ("3"), yet destinations.get(0) is the first city, so the adapter's
        // list holds only cities and is offset by one from the rows.
        assertEquals("Paris", ((CityAdapter) cities.getAdapter()).destinations.get(0).getCityDisplayName());
    }

    @Test
    public void anAnonymousUserSeesTheSignInButtons() {
        // With no signed-in user the logged-out header shows in place of the logged-in one, with
        // all three sign-in options.
        Dashboards.registerAnonymously();
        DashboardActivity dashboard = Dashboards.open(R.id.home_profile);
        Screens.waitShown(dashboard.findViewById(R.id.vwLoggedOutTop));
        assertFalse(dashboard.findViewById(R.id.vwLoggedInTop).isShown());
        assertTrue(dashboard.findViewById(R.id.tvLoginFacebook).isShown());
        assertTrue(dashboard.findViewById(R.id.tvLoginGoogle).isShown());
        assertTrue(dashboard.findViewById(R.id.tvLoginEmail).isShown());
    }

    /**
     * Builds the link with the name URI-encoded, e.g. (4, "A B") gives
     * "userProfile?id=4&name=A%20B".
     */
    private static ActivityController<UserProfileActivity> openProfile(int id, String name) {
        return Screens.start(UserProfileActivity.class, "userProfile?id=" + id + "&name=" + Uri.encode(name));
    }

    /**
     * Polls the backend profile of user 4, always id 4, until its follower count equals count.
     */
    private static void waitForDevsFollowers(final int count) {
        Wait.until(count + " followers of Dev", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Backend.answer(NetworkUtils.getApi().getUserProfile(NetworkUtils.getUserTokenHeader(), 4)).body()
                        .getFollowers() == count;
            }
        });
    }

    @Test
    public void anotherUsersProfileShowsTheirStatsAndFollowingChangesTheButtonAndCounts() {
        Accounts.signInAna();
        ActivityController<UserProfileActivity> controller = openProfile(4, "Dev Patel");
        UserProfileActivity activity = controller.get();
        View profile = activity.getWindow().getDecorView();
        // FOLLOW and FOLLOWING come from com.hitlistapp.android.R, not from the main R used for
        // the other ids.
        String follow = activity.getString(com.hitlistapp.android.R.string.FOLLOW);
        // The button text is waited for before the other checks read the profile.
        Screens.waitForText(profile, R.id.tvFollow, follow);
        assertEquals("Dev Patel", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("0", Screens.text(profile, R.id.tvFollowersValue));
        // On another user's profile the points and sign-in views are hidden.
        assertFalse(profile.findViewById(R.id.vwProfilePoints).isShown());
        assertFalse(profile.findViewById(R.id.tvLoginEmail).isShown());
        Screens.waitForText(profile, R.id.tvDestinationsSubtitle, activity.getString(R.string.PROFILE_LIST_FRIEND_VISITED_DESCRIPTION));

        // The tap switches the label to FOLLOWING at once. The backend is then polled for 1
        // follower, and the screen is reloaded by pause and resume before its count must read "1".
        profile.findViewById(R.id.vwFollow).performClick();
        assertEquals(activity.getString(com.hitlistapp.android.R.string.FOLLOWING), Screens.text(profile, R.id.tvFollow));
        waitForDevsFollowers(1);
        controller.pause().resume();
        Screens.waitForText(profile, R.id.tvFollowersValue, "1");

        // A second tap unfollows, and both the label and the backend count go back.
        profile.findViewById(R.id.vwFollow).performClick();
        assertEquals(follow, Screens.text(profile, R.id.tvFollow));
        waitForDevsFollowers(0);
    }

    @Test
    public void aProfileLinkWithoutAnIdOpensWithItsName() {
        Accounts.signInAna();
        // A link with a name but no id titles the profile with that name and hides the follow
        // button.
        UserProfileActivity profile = Screens.open(UserProfileActivity.class, "userProfile?name=Dev");
        assertEquals("Dev", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse(profile.findViewById(R.id.vwFollow).isShown());
    }

    @Test
    public void visitingAnotherProfileLeavesTheSignedInUserTheDashboardsUser() {
        // Ben (id 2, JFK) looks at Ana (id 1, LHR)
        Accounts.signIn("ben@example.com", "ben-secret");
        UserProfileActivity profile = openProfile(1, "Ana Lee").get();
        Screens.waitForText(profile.getWindow().getDecorView(), R.id.tvFollow,
                profile.getString(com.hitlistapp.android.R.string.FOLLOWING));
        // The dashboard opened afterwards must still show the signed-in account's airport JFK, not
        // the viewed profile's LHR.
        assertEquals("JFK", Dashboards.airportCode(Dashboards.open(R.id.home_explore), R.id.vwTabExplore));
    }
}
