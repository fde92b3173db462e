/*
 * Tests the home and secondary airports screen. nearbyRow finds a nearby-airport row by its text;
 * tick waits for that row, taps it, and waits until its check mark matches the expected state.
 * waitForExploreRefresh waits for the application's static refresh flag and clears it. The main
 * test opens the screen with the signed-in account's airport as JSON in the link and changes
 * nearby ticks. It answers the airport search with another airport read from the local database
 * and checks server and stored settings after each change. The second test covers a link with no
 * airport and one whose airport cannot be read.
 */
package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.Airport_Table;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** Home and secondary airports (J20). */
@RunWith(RobolectricTestRunner.class)
public class HomeAirportActivityTest {

    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own
     * Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    /** The row of the nearby airport list showing the text, or null. */
    private static View nearbyRow(HomeAirportActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewNearbyAirports);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textViewSetting);
            // Rows without the text view are skipped, and contentEquals compares the displayed
            // CharSequence by its characters.
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row, taps it and waits until its tick shows or goes as expected. */
    private static void tick(final HomeAirportActivity activity, final String text, final boolean ticked) {
        Wait.until("the nearby airport " + text, new Wait.Condition() {
            @Override
            public boolean holds() {
                // The tap below waits until the row exists, since it may not be laid out yet.
                return nearbyRow(activity, text) != null;
            }
        });
        nearbyRow(activity, text).findViewById(R.id.textViewSetting).performClick();
        Wait.until(text + " ticked: " + ticked, new Wait.Condition() {
            @Override
            public boolean holds() {
                // Compares the check mark's visibility with the expected state, so a false ticked
                // waits for the check to disappear.
                return (nearbyRow(activity, text).findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE) == ticked;
            }
        });
    }

    private static void waitForExploreRefresh() {
        Wait.until("the explore tab to be told to refresh", new Wait.Condition() {
            @Override
            public boolean holds() {
                return HitlistApplication.refreshExploreScreen;
            }
        });
        // Clearing the static flag means the next wait needs a new refresh request, not this one.
        HitlistApplication.refreshExploreScreen = false;
    }

    @Test
    public void anotherHomeAirportAndItsNearbyAirportsAreChosenAndSaved() throws Exception {
        // Jackson turns the airport into JSON, which Uri.encode makes safe to pass as the airport
        // query parameter.
        String airport = new ObjectMapper().writeValueAsString(Accounts.signInAna().getAirport());
        final HomeAirportActivity activity = Screens.open(HomeAirportActivity.class, "settingsHomeAirport?airport=" + Uri.encode(airport));
        assertEquals("London Heathrow (LHR)", ((TextView) activity.findViewById(R.id.textViewHomeAirport)).getText().toString());
        // Gatwick starts ticked, so this tap unticks it; the next tap ticks Stansted.
        tick(activity, "London Gatwick (LGW)", false);
        tick(activity, "London Stansted (STN)", true);

        // The search opens once the airport list is stored; it answers as SearchAirportActivity does.
        final ShadowActivity.IntentForResult[] search = new ShadowActivity.IntentForResult[1];
        Wait.until("the airport search to open", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The tap is repeated on every check until one of them starts the search request.
                activity.findViewById(R.id.textViewHomeAirport).performClick();
                search[0] = shadowOf(activity).getNextStartedActivityForResult();
                return search[0] != null;
            }
        });
        assertEquals("https://links.example/search_airport", search[0].intent.getDataString());
        assertTrue(search[0].intent.getBooleanExtra("show_confirm", false));
        // The airport for the result is read from the local airport table by its IATA code.
        Airport paris = SQLite.select().from(Airport.class).where().and(Airport_Table.iataCode.eq("CDG")).querySingle();
        // Cleared just before the result, so the wait below sees only the refresh this change asks
        // for.
        HitlistApplication.refreshExploreScreen = false;
        shadowOf(activity).receiveResult(search[0].intent, Activity.RESULT_OK, new Intent().putExtra("Airport", paris));

        assertEquals("Paris Charles de Gaulle (CDG)", ((TextView) activity.findViewById(R.id.textViewHomeAirport)).getText().toString());
        waitForExploreRefresh();
        assertEquals("CDG", Accounts.serverSettings().getAirport());
        // After the home airport changes, the server holds no secondary airports, so the earlier
        // Stansted tick does not carry over.
        assertEquals(Collections.emptyList(), Accounts.serverSettings().getSecondaryAirports());
        assertEquals("CDG", Accounts.storedUser().getAirport().getIataCode());

        tick(activity, "Paris Orly (ORY)", true);
        // The refresh flag is awaited after the back tap, and then the ORY tick is expected both
        // on the server and locally.
        activity.findViewById(R.id.imageButtonBack).performClick();
        waitForExploreRefresh();
        assertEquals(Arrays.asList("ORY"), Accounts.serverSettings().getSecondaryAirports());
        assertEquals(Arrays.asList("ORY"), Accounts.storedUser().getSettings().getSecondaryAirports());
        // The stored settings keep the home airport as a code, while the stored user's airport is
        // an object read through getIataCode.
        assertEquals("CDG", Accounts.storedUser().getSettings().getAirport());
    }

    @Test
    public void aLinkWithoutAnAirportOpensTheScreenAndOneWithAnUnreadableAirportClosesIt() {
        Accounts.signInAna();
        HomeAirportActivity withoutAirport = Screens.open(HomeAirportActivity.class, "settingsHomeAirport");
        assertFalse(withoutAirport.isFinishing());
        assertTrue(withoutAirport.findViewById(R.id.textViewHomeAirport).isShown());

        // "LHR" on its own is not a readable airport value, so the screen finishes at once.
        assertTrue(Screens.open(HomeAirportActivity.class, "settingsHomeAirport?airport=LHR").isFinishing());
    }
}
