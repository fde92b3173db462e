/*
 * Tests for a city's deal list, opened by deep link with the signed-in account from signIn.
 * Helpers read the adapter's tickets list directly and poll it for a count or an ordered list of
 * formatted prices. The tests cover paging past 20 deals, opening a deal and marking want-to-go.
 * They also cover a saved filter that reorders the list on resume and turns the filter button red,
 * and a filtered empty result whose tap deletes the stored Filters. The last two cover an owner's
 * trip page with edit and delete, and a trip to a city the server does not have.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.layOut;
import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.text;
import static com.torvovik.hitlistapp.testing.Screens.waitForSaved;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static com.torvovik.hitlistapp.testing.Screens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.details.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.adapters.TicketAdapter;
import com.torvovik.hitlistapp.main.activities.SearchFilterActivity;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Deals to a city (issue 7, job 2), the filter screen they read, and a trip's owner on its deals
 * page (job 8).
 */
@RunWith(RobolectricTestRunner.class)
public class CityDealsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        Accounts.signInAna();
    }

    /**
     * Reads the adapter's own list rather than laid-out views, so waits see every loaded deal even
     * if it is off screen.
     */
    private static List<Deal> deals(CityDealsActivity page) {
        return ((TicketAdapter) ((RecyclerView) page.findViewById(R.id.rvDealList)).getAdapter()).tickets;
    }

    /**
     * Waits for an exact size, so waitForDeals(page, 20) fails if the list skips straight past 20.
     */
    private static void waitForDeals(final CityDealsActivity page, final int count) {
        Wait.until(count + " deals", new Wait.Condition() {
            @Override
            public boolean holds() {
                return deals(page).size() == count;
            }
        });
    }

    /** Waits until the deals' prices are these, in this order. */
    private static void waitForPrices(final CityDealsActivity page, final String... prices) {
        Wait.until(Arrays.toString(prices), new Wait.Condition() {
            @Override
            public boolean holds() {
                List<String> shown = new ArrayList<>();
                for (Deal deal : deals(page)) {
                    shown.add(deal.getPrice().getFormatted());
                }
                return shown.equals(Arrays.asList(prices));
            }
        });
    }

    @Test
    public void theDealListPagesOpensADealAndSavesWantToGo() throws Exception {
        // From Manchester, 21 seeded deals go to Barcelona: more than one page.
        NetworkUtils.getApi().saveSettingsAirport(NetworkUtils.getUserTokenHeader(), "MAN").execute();
        CityDealsActivity page = start(CityDealsActivity.class, "cityDeals?kind=city&id=barcelona&title=Barcelona&is_owner=false").get();
        // The first load stops at 20 deals; scrolling to the last item brings the 21st, 20 + 1.
        waitForDeals(page, 20);
        RecyclerView list = page.findViewById(R.id.rvDealList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForDeals(page, 21);

        // The list is laid out first so that findViewHolderForAdapterPosition finds a bound holder
        // to click.
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("/dealDetails", nextStarted().getData().getPath());

        // The want-to-go view is clicked only once it is shown.
        waitShown(page.findViewById(R.id.vwWantToGo));
        page.findViewById(R.id.vwWantToGo).performClick();
        // The label changes at once on the tap, while waitForSaved waits for the server side to
        // record the save.
        assertEquals("On my hitlist", text(page, R.id.tvWantToGo));
        waitForSaved("barcelona", "w", null);
    }

    @Test
    public void filtersSavedOnTheFilterScreenReorderTheDealsOnceAndReset() {
        // The controller is kept so the page can be paused and resumed after the filter screen
        // saves.
        ActivityController<CityDealsActivity> controller = start(CityDealsActivity.class, "cityDeals?kind=city&id=paris&title=Paris&is_owner=false");
        waitForPrices(controller.get(), "£49", "£55", "£67");

        SearchFilterActivity filter = start(SearchFilterActivity.class, "searchFilter").get();
        filter.findViewById(com.hitlistapp.android.main.R.id.toggleButtonDate).performClick();
        filter.findViewById(com.hitlistapp.android.main.R.id.btSaveFilters).performClick();
        assertTrue(filter.isFinishing());

        // Pausing and resuming makes the same page pick up the saved filter; the prices move from
        // 49, 55, 67 to 49, 67, 55.
        controller.pause().resume();
        CityDealsActivity page = controller.get();
        waitForPrices(page, "£49", "£67", "£55");
        // A red tint on the filter button marks that a saved filter is in effect.
        assertEquals(page.getResources().getColor(com.hitlistapp.android.R.color.colorRed),
                ((FloatingActionButton) page.findViewById(R.id.fabSearchFilter)).getBackgroundTintList().getDefaultColor());

        // No deals to Mexico City: with the filter on, a tap resets it and the partner search shows.
        CityDealsActivity none = start(CityDealsActivity.class, "cityDeals?kind=city&id=mexico-city&title=Mexico%20City&is_owner=false").get();
        waitForText(none, R.id.tvNoResultsText, "No deals match your filters");
        // Tapping the empty-result message resets the filter, which the zero count of Filters rows
        // confirms.
        none.findViewById(R.id.vwTextParent).performClick();
        assertEquals(0, SQLite.select().from(Filters.class).count());
        waitForText(none, R.id.tvSearchProvider, "Search Skyscanner");
        assertEquals(View.GONE, none.findViewById(R.id.fabSearchFilter).getVisibility());
        none.findViewById(R.id.tvSearchProvider).performClick();
        // The partner search opens an external web link rather than an in-app page.
        assertTrue(nextStarted().getDataString().startsWith("https://www.skyscanner.net/"));
    }

    @Test
    public void theOwnerSeesTheTripsFlightsEditsAndDeletesIt() throws Exception {
        // is_owner=true with refTripId=1 opens the page as trip 1's owner, with edit and delete
        // actions and no filter button.
        CityDealsActivity trip = start(CityDealsActivity.class, "cityDeals?kind=city&id=tokyo&title=Tokyo&is_owner=true&refTripId=1").get();
        waitForPrices(trip, "£483");
        waitForText(trip, R.id.tvContent, "Ana Lee's trip to Tokyo");
        waitForText(trip, R.id.tvNumFollowers, "Ben Ortiz wants to go");
        assertEquals(View.GONE, trip.findViewById(R.id.fabSearchFilter).getVisibility());

        trip.findViewById(R.id.vwEditParent).performClick();
        assertEquals("/plan", nextStarted().getData().getPath());

        // On the owner's page the want-to-go view deletes the trip after the positive dialog
        // button; it then goes to /main, and a 404 shows the server no longer has trip 1.
        trip.findViewById(R.id.vwWantToGo).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("/main", nextStarted().getData().getPath());
        assertEquals(404, NetworkUtils.getApi().getSingleTripData(NetworkUtils.getUserTokenHeader(), "1").execute().code());
    }

    @Test
    public void wantToGoOnATripToACityTheServerLacksIsAnsweredWithoutACrash() {
        CityDealsActivity trip = start(CityDealsActivity.class, "cityDeals?kind=city&id=atlantis&title=Atlantis&is_owner=false&refTripId=2").get();
        waitShown(trip.findViewById(R.id.vwWantToGo));
        trip.findViewById(R.id.vwWantToGo).performClick();
        Wait.forAnswers();
    }
}
