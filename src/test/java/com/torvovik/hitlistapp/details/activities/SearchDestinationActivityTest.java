/*
 * Opens SearchDestinationActivity through destination links, as the account signed in before each
 * test, and checks the city titles each kind of query lists. rows starts the screen, waits for the
 * given titles in the textViewTitle cells, and returns the list for further checks. Trip links are
 * checked for their following state, which is confirmed on the server through waitForFollowing.
 * They are also checked for the single-city case, where the screen hands over to that city's deals
 * and finishes.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.text;
import static com.torvovik.hitlistapp.testing.Screens.texts;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static com.torvovik.hitlistapp.testing.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Destinations of a list, country, continent, all flights, my hitlist or a trip (issue 7, job 3).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDestinationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        Accounts.signInAna();
    }

    private static RecyclerView rows(String query, String... titles) {
        RecyclerView list = start(SearchDestinationActivity.class, "destination?" + query).get()
                .findViewById(R.id.recyclerViewDestinationList);
        waitForTexts(list, R.id.textViewTitle, titles);
        return list;
    }

    @Test
    public void eachKindOfDestinationListsItsCitiesAndOpensTheirDeals() {
        rows("type=list&id=1&title=Weekends&refListId=1", "Lisbon", "Paris", "Rome", "Berlin");
        rows("type=country&id=FR&title=France", "Paris");
        rows("type=continent&id=EU&title=Europe", "Lisbon", "Paris", "Rome", "Berlin");
        // The type is the literal text null and the id is all, which lists eight cities across
        // continents.
        rows("type=null&id=all&title=All", "Lisbon", "Paris", "Rome", "New York", "Berlin", "Bangkok", "Tokyo", "Sydney");
        // With no type in the link, the screen lists the signed-in user's hitlist, and the first
        // row's subtitle counts its deals.
        RecyclerView mine = rows("title=My%20hitlist", "Lisbon", "Tokyo", "Sydney");
        assertEquals("2 deals", texts(mine, R.id.textViewSubTitle).get(0));

        // Tapping the first row of the hitlist opens /cityDeals for that city.
        mine.getChildAt(0).findViewById(R.id.relativeLayoutParent).performClick();
        Uri deals = nextStarted().getData();
        assertEquals("/cityDeals", deals.getPath());
        assertEquals("lisbon", deals.getQueryParameter("id"));
    }

    @Test
    public void aTripIsUnfollowedAndFollowedAgain() {
        final SearchDestinationActivity trip = start(SearchDestinationActivity.class, "destination?type=trip&id=2&title=Europe&refTripId=2").get();
        // Trip 2 starts out followed, so the label reads On my hitlist once it has loaded.
        waitForText(trip, R.id.tvWantToGo, "On my hitlist");

        // The label changes as soon as the view is clicked, before the server confirms the
        // unfollow; the second click follows the trip again.
        trip.findViewById(R.id.vwWantToGo).performClick();
        assertEquals("Add to my hitlist", text(trip, R.id.tvWantToGo));
        waitForFollowing(false);
        trip.findViewById(R.id.vwWantToGo).performClick();
        waitForFollowing(true);
    }

    private static void waitForFollowing(final boolean following) {
        Wait.until("following " + following, new Wait.Condition() {
            @Override
            public boolean holds() {
                try {
                    // Catches every Exception, including a NullPointerException from a missing
                    // body, and turns it into a test failure instead of a false condition.
                    return NetworkUtils.getApi().getSingleTripData(NetworkUtils.getUserTokenHeader(), "2").execute().body().getIsFollowing() == following;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void aOneCityTripHandsOverToTheCitysDeals() {
        // With open_single=true on a trip of one city, the screen starts /cityDeals for that city,
        // passes the trip id on as refTripId, and finishes itself.
        SearchDestinationActivity trip = start(SearchDestinationActivity.class, "destination?type=trip&id=1&title=Tokyo&refTripId=1&open_single=true").get();
        Uri deals = nextStarted().getData();
        assertEquals("/cityDeals", deals.getPath());
        assertEquals("tokyo", deals.getQueryParameter("id"));
        assertEquals("1", deals.getQueryParameter("refTripId"));
        assertTrue(trip.isFinishing());
    }
}
