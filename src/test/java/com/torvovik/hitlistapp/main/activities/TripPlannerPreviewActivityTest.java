/*
 * Drives the trip planner's second screen through the date screen's test helpers. preview opens
 * the planner, optionally picks a destination, pins both duration thumbs to one length, presses
 * OK, and passes the started intent to open. open builds the preview activity and waits until it
 * shows an answer, and tripPoints reads the titles of the rows that are laid out. The tests check
 * a city's deal count, that a deal row starts a deal-details link, and that saving starts the save
 * screen with a serialized Trip. They also check which cities wider destinations list, and the
 * empty state.
 */
package com.torvovik.hitlistapp.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.models.Trip;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.apptik.widget.MultiSlider;

/**
 * Planning a trip, step 2 (issue 9, job 2): the deals to a city, or the cities with deals for any
 * other destination, under the trip's time; Ana flies from LHR and LGW.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerPreviewActivityTest {

    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own
     * Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        // Runs before each test, so the planner always opens with a signed-in account.
        Accounts.signInAna();
    }

    /** The preview the planner opens for this destination (none: anywhere) and trip length (0: any). */
    static TripPlannerPreviewActivity preview(String text, String title, int days) {
        TripPlannerDateActivity planner = TripPlannerDateActivityTest.openPlanner();
        // A null text skips the destination pick, which is how the anywhere case is built.
        if (text != null) {
            TripPlannerDateActivityTest.pickDestination(planner, text, title);
        }
        // Setting both thumbs to the same value limits the trip to exactly that many days; with
        // days at 0 the slider keeps the range the planner opened with.
        if (days > 0) {
            MultiSlider slider = planner.findViewById(R.id.multiSliderDuration);
            slider.getThumb(0).setValue(days);
            slider.getThumb(1).setValue(days);
        }
        return open(TripPlannerDateActivityTest.pressOk(planner));
    }

    /** The preview opened with the planner's intent, once it shows its answer. */
    static TripPlannerPreviewActivity open(Intent intent) {
        final TripPlannerPreviewActivity preview = Robolectric.buildActivity(TripPlannerPreviewActivity.class, intent).setup().get();
        Wait.until("the preview's answer", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The answer counts as shown only once save is enabled and either the no-results
                // view is shown or the list has at least one laid-out row, so no test reads a
                // half-loaded list.
                return preview.findViewById(R.id.textViewSaveTrip).isEnabled()
                        && (preview.findViewById(R.id.tvNoResults).isShown()
                        || ((RecyclerView) preview.findViewById(R.id.recyclerViewTripPoints)).getChildCount() > 0);
            }
        });
        return preview;
    }

    private static List<String> tripPoints(TripPlannerPreviewActivity preview) {
        RecyclerView list = preview.findViewById(R.id.recyclerViewTripPoints);
        List<String> titles = new ArrayList<>();
        // getChildCount counts laid-out rows, not adapter items, so a long list can yield fewer
        // titles than the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aCityShowsItsDealsWhichOpenAndTheTripGoesOnToSave() {
        TripPlannerPreviewActivity preview = preview("Par", "Paris", 0);
        RecyclerView tickets = preview.findViewById(R.id.recyclerViewTripPoints);
        // The adapter's count is used here instead of the child count, so rows not yet laid out
        // still count.
        assertEquals(3, tickets.getAdapter().getItemCount());

        tickets.getChildAt(0).performClick();
        // Only the path of the started intent's data URI is checked, not which activity class it
        // names.
        assertEquals("/dealDetails", shadowOf(preview).getNextStartedActivity().getData().getPath());

        preview.findViewById(R.id.textViewSaveTrip).performClick();
        Intent save = shadowOf(preview).getNextStartedActivity();
        assertEquals(TripPlannerSaveActivity.class.getName(), save.getComponent().getClassName());
        // The Trip travels as a serializable extra under the key "Trip"; for a city its kind is
        // "city" and its id is the lower-case city name.
        Trip trip = (Trip) save.getSerializableExtra("Trip");
        assertEquals("city", trip.getKind());
        assertEquals("paris", trip.getId());
    }

    @Test
    public void countriesContinentsListsAndAnywhereListTheCitiesWithMatchingDeals() {
        assertEquals(Arrays.asList("Paris"), tripPoints(preview("Fran", "France", 2)));
        assertEquals(Arrays.asList("Berlin", "Paris"), tripPoints(preview("Euro", "Europe", 2)));
        // This list destination is tried with any trip length (0), while the country and the
        // continent use 2 days.
        assertEquals(Arrays.asList("Lisbon", "Bangkok", "Sydney"), tripPoints(preview("Sun", "Sun and beaches", 0)));

        // With no destination and exactly 5 days, only one city has a matching deal.
        assertEquals(Arrays.asList("Rome"), tripPoints(preview(null, null, 5)));
    }

    @Test
    public void noMatchingDealShowsNoResultsAndTheTripCanStillBeSaved() {
        TripPlannerPreviewActivity preview = preview("Japa", "Japan", 2);
        // With no matching deal the list is GONE rather than merely empty, while save stays
        // enabled.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tvNoResults).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.recyclerViewTripPoints).getVisibility());
        assertTrue(preview.findViewById(R.id.textViewSaveTrip).isEnabled());
    }
}
