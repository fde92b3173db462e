/*
 * Robolectric tests for the dashboard: the five tabs and their views, Back undoing a tab's state
 * before it closes the screen, and the airport code in the toolbar. Each test signs in and opens
 * the dashboard on a tab. waitForMenu polls the floating menu until it reaches the wanted open
 * state, since opening and closing are checked by polling.
 */
package com.torvovik.hitlistapp.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.github.clans.fab.FloatingActionMenu;
import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.Dashboards;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, jobs 1 and 8: the dashboard's tabs, Back, and the airport code in the top bar. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Waits until menu.isOpened() equals open.
     */
    private static void waitForMenu(final FloatingActionMenu menu, final boolean open) {
        Wait.until("the menu open: " + open, new Wait.Condition() {
            @Override
            public boolean holds() {
                return menu.isOpened() == open;
            }
        });
    }

    @Test
    public void eachTabShowsItsViewAndBackReturnsToTheTabsFirstStateBeforeLeaving() {
        Accounts.signInAna();
        DashboardActivity dashboard = Dashboards.open(R.id.home_explore);
        // items[i] is the navigation item for tabs[i]. After each click only tabs[i] may be shown,
        // and the message "i/j" names the failing pair.
        int[] items = {R.id.home_my_hitlist, R.id.home_search, R.id.home_notifications, R.id.home_profile, R.id.home_explore};
        int[] tabs = {R.id.vwTabMyHitlist, R.id.vwTabSearch, R.id.vwTabNotifications, R.id.vwTabProfile, R.id.vwTabExplore};
        for (int i = 0; i < items.length; i++) {
            dashboard.findViewById(items[i]).performClick();
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i + "/" + j, i == j, dashboard.findViewById(tabs[j]).isShown());
            }
        }

        dashboard.findViewById(R.id.home_my_hitlist).performClick();
        FloatingActionMenu menu = dashboard.findViewById(R.id.floatingMenu);
        // Back with the floating menu open must close the menu and leave the activity running.
        menu.open(false);
        waitForMenu(menu, true);
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        waitForMenu(menu, false);

        // Back with a search showing must clear the query and bring back the samples, still
        // without finishing.
        dashboard.findViewById(R.id.home_search).performClick();
        SearchView searchView = dashboard.findViewById(R.id.searchView);
        searchView.setQuery("Lisbon", false);
        Screens.waitShown(dashboard.findViewById(R.id.rvSearchResults));
        dashboard.onBackPressed();
        assertEquals("", searchView.getQuery().toString());
        Screens.waitShown(dashboard.findViewById(R.id.rvSearchSample));
        assertFalse(dashboard.isFinishing());

        // With nothing left to undo, this third Back finishes the activity.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theAirportCodeInTheTopBarOpensTheHomeAirportSettings() {
        Accounts.signInAna();
        DashboardActivity dashboard = Dashboards.open(R.id.home_my_hitlist);
        // The signed-in account's home airport LHR shows in the My Hitlist toolbar.
        assertEquals("LHR", Dashboards.airportCode(dashboard, R.id.vwTabMyHitlist));

        ((Toolbar) dashboard.findViewById(R.id.vwTabMyHitlist).findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_airport, 0);
        Uri link = Screens.startedLink();
        assertEquals("/settingsHomeAirport", link.getPath());
        // The airport parameter must contain "LHR" in double quotes. The parameter is also the
        // failure message.
        assertTrue(link.getQueryParameter("airport"), link.getQueryParameter("airport").contains("\"LHR\""));
    }
}
