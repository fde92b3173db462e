/*
 * Robolectric tests for the My Hitlist tab of the dashboard: the paged rows of trips and cities,
 * the plan-trip button for anonymous and signed-in users, and the editor for cities been to. Each
 * test first sets up an account and backend data through Accounts and Backend.answer. It then
 * opens the dashboard on this tab, drives its views and waits on adapters or on backend answers.
 * waitForRow links a row position in rvHitlists to the adapter of the horizontal list inside that
 * row.
 */
package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.activities.EditDestinationsActivity;
import com.torvovik.hitlistapp.main.adapters.ExploreContentAdapter;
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
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, job 3: my trips (Ana has 3) and cities, plan trip, and the cities I have been to (3). */
@RunWith(RobolectricTestRunner.class)
public class TabMyHitlistHelperTest {

    /**
     * As a JUnit rule it runs around every test; the tests themselves reach the backend through
     * the static Backend.answer.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Finds the horizontal rvExploreRows inside row position of the outer list. It waits until
     * that adapter's getItemCountRaw equals cards, then returns the adapter so callers can keep
     * checking it later.
     */
    private static ExploreContentAdapter waitForRow(RecyclerView rvHitlists, int position, final int cards) {
        final RecyclerView row = Screens.row(rvHitlists, position).findViewById(R.id.rvExploreRows);
        Wait.until(cards + " cards in row", new Wait.Condition() {
            @Override
            public boolean holds() {
                return ((ExploreContentAdapter) row.getAdapter()).getItemCountRaw() == cards;
            }
        });
        return (ExploreContentAdapter) row.getAdapter();
    }

    @Test
    public void myTripsAndCitiesShowAndMoreCitiesPageInWhileScrollingTheirRow() {
        Accounts.signInAna();
        // Nine cities are marked "w" before the dashboard opens; the city row is then expected to
        // show a first page of 10 cards and 12 once paging ends.
        for (String city : new String[]{"paris", "london", "rome", "barcelona", "berlin", "new-york",
                "san-francisco", "mexico-city", "bangkok"}) {
            Backend.answer(NetworkUtils.getApi().updateUserCityDetails(NetworkUtils.getUserTokenHeader(), city, "w", null));
        }
        ActivityController<DashboardActivity> dashboard = Dashboards.start(R.id.home_my_hitlist);
        RecyclerView rvHitlists = dashboard.get().findViewById(R.id.rvHitlists);
        // The trips row (position 1) is waited for once at 3 cards, and its adapter is checked
        // again only after both passes over the city row.
        ExploreContentAdapter trips = waitForRow(rvHitlists, 1, 3);
        // Pass 0 runs on the fresh screen and pass 1 after a pause and resume; both must start at
        // 10 city cards and reach 12.
        for (int visit = 0; visit < 2; visit++) {
            // back from another screen, the rows start again from their first page
            if (visit == 1) {
                dashboard.pause().resume();
            }
            ExploreContentAdapter cities = waitForRow(rvHitlists, 2, 10);
            RecyclerView row = Screens.row(rvHitlists, 2).findViewById(R.id.rvExploreRows);
            // Binding the first card and then the last (position 9 when 10 are loaded) scrolls the
            // row to its end, which must bring the next page.
            Screens.row(row, 0);
            Screens.row(row, cities.getItemCount() - 1);
            waitForRow(rvHitlists, 2, 12);
            // the last page came: no loading card follows the cities
            assertEquals(12, cities.getItemCount());
        }
        // The trips count is still 3 after the city row paged twice.
        assertEquals(3, trips.getItemCount());
    }

    @Test
    public void planTripAsksAnAnonymousUserToSignUpOnTheProfileTab() {
        // An anonymous registration, so tapping plan trip must lead to the sign-up prompt and not
        // to a new screen.
        Dashboards.registerAnonymously();
        DashboardActivity dashboard = Dashboards.open(R.id.home_my_hitlist);
        ((FloatingActionMenu) dashboard.findViewById(R.id.floatingMenu)).open(false);
        dashboard.findViewById(R.id.fabPlanTrip).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.sign_up_to_plan_trips), dialog.getContentView().getText().toString());
        // The positive action switches the bottom navigation to the profile tab with its email
        // sign-up view shown; no activity is started.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dashboard.findViewById(R.id.tvSignUpWithEmail).isShown());
        assertEquals(R.id.home_profile, ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).getSelectedItemId());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserPlansTripsAndTicksTheCitiesBeenToInTheEditor() {
        Accounts.signInAna();
        DashboardActivity dashboard = Dashboards.open(R.id.home_my_hitlist);
        FloatingActionMenu menu = dashboard.findViewById(R.id.floatingMenu);
        menu.open(false);
        // For a signed-in user, plan trip starts a link whose path is /plan.
        dashboard.findViewById(R.id.fabPlanTrip).performClick();
        assertEquals("/plan", Screens.startedLink().getPath());
        // The menu is opened again before the add-destinations button is clicked.
        menu.open(false);
        dashboard.findViewById(R.id.fabAddDests).performClick();

        // The intent the dashboard started is handed to a new EditDestinationsActivity built by
        // Robolectric, which records started intents but does not launch them.
        EditDestinationsActivity editor = Robolectric.buildActivity(EditDestinationsActivity.class,
                Screens.nextStarted()).setup().get();
        RecyclerView beenTo = editor.findViewById(R.id.rvSearchSample);
        // Before any typing, the sample list holds the 3 cities already been to.
        Screens.waitForCount("the cities Ana has been to", beenTo, 3);
        assertEquals("On your hitlist", Screens.text(editor.getWindow().getDecorView(), R.id.tvSuggestionsLabel));

        ((SearchView) editor.findViewById(R.id.searchView)).setQuery("Lisb", false);
        RecyclerView results = editor.findViewById(R.id.rvSearchResults);
        Screens.waitForCount("Lisbon found", results, 1);
        Screens.waitForText(editor.getWindow().getDecorView(), R.id.tvSuggestionsLabel, "Results");
        Screens.row(results, 0).performClick();
        // The check mark shows as soon as the row is clicked, before the backend has the change.
        assertTrue(Screens.row(results, 0).findViewById(R.id.ivCheck).isShown());
        // Polls the scores endpoint until the visited city count goes from 3 to 4, which shows the
        // tick was saved.
        Wait.until("Lisbon marked been there", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Backend.answer(NetworkUtils.getApi().getMyScores(NetworkUtils.getUserTokenHeader())).body()
                        .getVisited().getCities() == 4;
            }
        });
    }
}
