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

    private DashboardActivity dashboard;

    /** Types the query and waits for a first result titled title. */
    private RecyclerView search(String query, final String title) {
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery(query, false);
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

    private Uri open(String query, String title) {
        Dashboards.row(search(query, title), 0).performClick();
        return Dashboards.startedLink(dashboard);
    }

    @Test
    public void samplesAndBannersShowBeforeTypingAndTwoLettersOrMoreSearch() {
        Accounts.signInAna();
        dashboard = Dashboards.open(R.id.home_search);
        Dashboards.waitForCount("the samples", (RecyclerView) dashboard.findViewById(R.id.rvSearchSample), 7);
        Dashboards.waitForCount("the banners", (RecyclerView) dashboard.findViewById(R.id.rvDealGroups), 3);

        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("L", false);
        final long start = System.currentTimeMillis();
        Wait.until("more than the search delay", new Wait.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() - start > 1500;
            }
        });
        assertFalse(dashboard.findViewById(R.id.rvSearchResults).isShown());
        assertTrue(dashboard.findViewById(R.id.rvSearchSample).isShown());

        search("Lo", "London");
    }

    @Test
    public void eachResultTypeOpensItsScreenAndAnUnknownCityIsPromotedFirst() {
        Accounts.signInAna();
        dashboard = Dashboards.open(R.id.home_search);

        Uri city = open("Lisbon", "Lisbon");
        assertEquals("/cityDeals", city.getPath());
        assertEquals("lisbon", city.getQueryParameter("id"));
        Uri country = open("Japan", "Japan");
        assertEquals("/destination", country.getPath());
        assertEquals("country", country.getQueryParameter("type"));
        assertEquals("continent", open("Oceania", "Oceania").getQueryParameter("type"));
        assertEquals("list", open("Sun and", "Sun and beaches").getQueryParameter("type"));
        Uri trip = open("Tokyo in", "Tokyo in spring");
        assertEquals("/cityDeals", trip.getPath());
        assertEquals("tokyo", trip.getQueryParameter("id"));

        Uri promoted = open("Manch", "Manchester");
        assertEquals("/city", promoted.getPath());
        assertEquals("manchester", promoted.getQueryParameter("id"));
        assertEquals("city", Dashboards.answer(NetworkUtils.getApi().getSearchQuery(NetworkUtils.getUserTokenHeader(), "Manch")).get(0).getType());
    }
}
