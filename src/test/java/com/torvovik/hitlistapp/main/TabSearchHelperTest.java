/*
 * Robolectric tests for the search tab: samples and deal banners before typing, no search for a
 * single letter, and the link each kind of result opens. search types a query and waits until the
 * first result row has the wanted title. open builds on it by clicking that row and returning the
 * link the click started. Both use the dashboard field, which each test sets first.
 */
package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, job 4: search, with samples and deal banners before typing. */
@RunWith(RobolectricTestRunner.class)
public class TabSearchHelperTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Null until a test opens the dashboard; search and open use it, so they must be called after
     * that.
     */
    private DashboardActivity dashboard;

    /** Types the query and waits for a first result titled title. */
    private RecyclerView search(String query, final String title) {
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery(query, false);
        // The wait needs the list shown and a bound holder at position 0 with the wanted title, so
        // a list still showing an earlier query's results does not satisfy it.
        final RecyclerView results = dashboard.findViewById(R.id.rvSearchResults);
        Wait.until(title + " found", new Wait.Condition() {
            @Override
            public boolean holds() {
                return results.isShown() && results.findViewHolderForAdapterPosition(0) != null
                        && ((TextView) results.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.textViewTitle)).getText().toString().equals(title);
            }
        });
        return results;
    }

    /**
     * Clicks the first result of the query and returns the link the click started.
     */
    private Uri open(String query, String title) {
        Screens.row(search(query, title), 0).performClick();
        return Screens.startedLink();
    }

    @Test
    public void samplesAndBannersShowBeforeTypingAndTwoLettersOrMoreSearch() {
        Accounts.signInAna();
        dashboard = Dashboards.open(R.id.home_search);
        // Before typing, 7 samples and 3 deal banners.
        Screens.waitForCount("the samples", (RecyclerView) dashboard.findViewById(R.id.rvSearchSample), 7);
        Screens.waitForCount("the banners", (RecyclerView) dashboard.findViewById(R.id.rvDealGroups), 3);

        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("L", false);
        // After "L" the test waits over 1500 ms of real time. Results must still be hidden and
        // samples shown, so a single letter does not search.
        final long start = System.currentTimeMillis();
        Wait.until("more than the search delay", new Wait.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() - start > 1500;
            }
        });
        assertFalse(dashboard.findViewById(R.id.rvSearchResults).isShown());
        assertTrue(dashboard.findViewById(R.id.rvSearchSample).isShown());

        // With "Lo" the first result is London.
        search("Lo", "London");
    }

    @Test
    public void eachResultTypeOpensItsScreenAndAnUnknownCityIsPromotedFirst() {
        Accounts.signInAna();
        dashboard = Dashboards.open(R.id.home_search);

        // Each case: query, expected first title, link path, query parameter name, its value. E.g.
        // "Manch" must open /city with id=manchester.
        String[][] cases = {{"Lisbon", "Lisbon", "/cityDeals", "id", "lisbon"},
                {"Japan", "Japan", "/destination", "type", "country"},
                {"Oceania", "Oceania", "/destination", "type", "continent"},
                {"Sun and", "Sun and beaches", "/destination", "type", "list"},
                {"Tokyo in", "Tokyo in spring", "/cityDeals", "id", "tokyo"},
                {"Manch", "Manchester", "/city", "id", "manchester"}};
        for (String[] c : cases) {
            Uri link = open(c[0], c[1]);
            assertEquals(c[0], c[2], link.getPath());
            assertEquals(c[0], c[4], link.getQueryParameter(c[3]));
        }
        // The backend's first result for "Manch" has type "city", the case that opens /city rather
        // than /cityDeals.
        assertEquals("city", Backend.answer(NetworkUtils.getApi().getSearchQuery(NetworkUtils.getUserTokenHeader(), "Manch")).body().get(0).getType());
    }
}
