/*
 * Drives FriendsListActivity under Robolectric for each kind of list it can be opened with: a
 * trip's or a city's friends, passed either as type, id and a serialized JSON object or as a bare
 * link, and the signed-in account's followers or followed people. Each test signs in and opens the
 * screen through open, which waits until rows are drawn. It then reads rows by adapter position
 * through the two row helpers and checks titles, row text and the intents started. Follow clicks
 * are also checked against counts read back from the server through NetworkUtils.getApi, not only
 * against the buttons.
 */
package com.torvovik.hitlistapp.details.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.details.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.ShareApps;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.net.API;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Friends going to a trip or city, with the invite menu; my followers and the people I follow. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListActivityTest {

    /**
     * A JUnit rule, so the Backend it holds wraps every test in this class.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Builds the activity with the given intent, runs it through setup, then blocks until the
     * RecyclerView has at least one child; the tests read rows straight after opening, and
     * findViewHolderForAdapterPosition gives null for rows not yet laid out.
     */
    private static FriendsListActivity open(Intent link) {
        FriendsListActivity activity = Robolectric.buildActivity(FriendsListActivity.class, link).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rvFriendsList);
        Wait.until("the first rows", new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > 0;
            }
        });
        return activity;
    }

    private static View row(FriendsListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvFriendsList);
        // Throws a NullPointerException if the position has no bound holder, for example a row
        // scrolled away or not yet drawn.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView row(FriendsListActivity activity, int position, int id) {
        return row(activity, position).findViewById(id);
    }

    private static void waitForButton(final FriendsListActivity activity, final int position, final String text) {
        Wait.until("the button to read " + text, new Wait.Condition() {
            @Override
            public boolean holds() {
                // The row is looked up again on each check, because a changed row can be rebound
                // into another holder.
                return row(activity, position, R.id.tvInviteButton).getText().toString().equals(text);
            }
        });
    }

    /** Waits until the signed-in user's profile counts this many people followed. */
    private static void waitForFollowingCount(final int count) {
        Wait.until(count + " followed on the profile", new Wait.Condition() {
            @Override
            public boolean holds() {
                try {
                    // Calls getProfile synchronously with the current token header; an IOException
                    // becomes an AssertionError, so a network failure fails the test instead of
                    // reading as a false condition.
                    return NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader()).execute().body()
                            .getFollowing() == count;
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void tripFollowersPageOnScrollAndOthersAreInvited() throws IOException {
        API api = NetworkUtils.getApi();
        // Registers 20 anonymous users with airport LHR and has each one follow trip 2, so the
        // trip has more followers than fit on the first page.
        for (int i = 0; i < 20; i++) {
            String token = api.registerAnon("LHR", null).execute().body().getToken();
            api.followTrip(NetworkUtils.addBearerPrefix(token), "2").execute();
        }
        Accounts.signInAna();
        ShareApps.install("com.example.chat", "Chat");
        // The trip is fetched as the signed-in user and serialized with Jackson, so the activity
        // is handed the same JSON the server returned.
        String trip = new ObjectMapper().writeValueAsString(
                api.getSingleTripData(NetworkUtils.getUserTokenHeader(), "2").execute().body());

        final FriendsListActivity activity = open(ActivityHelper.getFriendsList("trip", "2", trip));
        final RecyclerView list = activity.findViewById(R.id.rvFriendsList);
        // Only the first page of 20 rows is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Ana Lee", row(activity, 0, R.id.tvContactName).getText().toString());

        // Scrolling to the last loaded row makes the screen fetch the next page, which must bring
        // the total from 20 to 22.
        list.scrollToPosition(19);
        Wait.until("the second page", new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 22;
            }
        });

        // The invite menu item opens a share choice; picking Chat must start an intent bound to
        // that package.
        shadowOf(activity).clickMenuItem(R.id.menu_detail_invite);
        ShareApps.pick("Chat");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", share.getPackage());
    }

    @Test
    public void cityFriendsAreListedAndOpenTheirProfiles() throws IOException {
        Accounts.signInAna();
        String city = new ObjectMapper().writeValueAsString(NetworkUtils.getApi()
                .getCityDetails(NetworkUtils.getUserTokenHeader(), "barcelona", null, null).execute().body());

        // The city's friends list has two rows, and tapping the first one opens a /userProfile
        // link whose id query parameter is 2.
        FriendsListActivity activity = open(ActivityHelper.getFriendsList("city", "barcelona", city));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvFriendsList)).getAdapter().getItemCount());
        assertEquals("Ben Ortiz", row(activity, 0, R.id.tvContactName).getText().toString());
        assertEquals("Always chasing the sun", row(activity, 0, R.id.tvContactHeadline).getText().toString());

        row(activity, 0).performClick();
        Uri profile = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/userProfile", profile.getPath());
        assertEquals("2", profile.getQueryParameter("id"));
    }

    @Test
    public void aTripLinkWithoutDataListsItsFollowers() {
        Accounts.signInAna();
        // With only type and id in the link and no serialized trip, the screen still loads the
        // trip's followers, with the signed-in account in the first row.
        FriendsListActivity activity = open(Screens.link("friendsList?type=trip&id=2"));
        assertEquals("Ana Lee", row(activity, 0, R.id.tvContactName).getText().toString());
    }

    @Test
    public void aLinkWithoutATypeShowsTheServerMessage() {
        Accounts.signInAna();
        // A link with no type ends in the no-results view with the generic error text.
        assertServerMessage(Screens.open(FriendsListActivity.class, "friendsList?id=2"));
    }

    @Test
    public void anEmptyListShowsTheServerMessage() throws IOException {
        // Stores the token of a freshly registered anonymous user under hit_server_token, so the
        // followers list is requested for an account that has no followers, and the screen shows
        // the same error text.
        Prefs.putString("hit_server_token", NetworkUtils.getApi().registerAnon("LHR", null).execute().body().getToken());
        assertServerMessage(Screens.open(FriendsListActivity.class, "friendsList?followers=true"));
    }

    private static void assertServerMessage(FriendsListActivity activity) {
        // The no-results views come from the app module's R, not from the details module's R
        // imported above.
        final View noResults = activity.findViewById(com.hitlistapp.android.R.id.swipeNoResults);
        Wait.until("the no-results view", new Wait.Condition() {
            @Override
            public boolean holds() {
                return noResults.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Something went wrong. Pull down to try again.", ((TextView) activity
                .findViewById(com.hitlistapp.android.R.id.tvNoResultsText)).getText().toString());
    }

    @Test
    public void followingFromTheRowsChangesButtonsAndCounts() throws IOException {
        // Signs in by e-mail and password and opens the followers list, whose second row is a
        // follower who is not yet followed back.
        Accounts.signIn("ben@example.com", "ben-secret");
        FriendsListActivity followers = open(Screens.link("friendsList?followers=true"));
        assertEquals("Followers", followers.getTitle().toString());
        assertEquals("Dev Patel", row(followers, 1, R.id.tvContactName).getText().toString());
        assertEquals("Follow", row(followers, 1, R.id.tvInviteButton).getText().toString());

        // Following from the row flips the button to Following, raises the account's following
        // count to 2 and gives user 4 one follower.
        row(followers, 1, R.id.tvInviteButton).performClick();
        waitForButton(followers, 1, "Following");
        waitForFollowingCount(2);
        assertEquals(1, (int) NetworkUtils.getApi().getUserProfile(NetworkUtils.getUserTokenHeader(), 4)
                .execute().body().getFollowers());

        // On the Following list the first row's button unfollows, so it reads Follow again and the
        // following count falls back to 1.
        FriendsListActivity following = open(Screens.link("friendsList?following=true"));
        assertEquals("Following", following.getTitle().toString());
        assertEquals("Ana Lee", row(following, 0, R.id.tvContactName).getText().toString());
        row(following, 0, R.id.tvInviteButton).performClick();
        waitForButton(following, 0, "Follow");
        waitForFollowingCount(1);
    }
}
