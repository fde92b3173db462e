/*
 * Tests the trip planner's last screen. saveScreen taps save on a preview and builds the save
 * activity from the intent that tap started. saveAs types a title, taps save and waits for either
 * a next screen or an error dialog, and myTrips loads the trips through the My hitlist tab's view
 * model. parisBetween reaches the same screen with exact dates, answering the planner's date-range
 * request with a made-up result. The tests check the summary line for duration and date-range
 * trips, what a saved trip reports back, that exact dates bound the deals, and that an untitled
 * trip is refused and adds nothing.
 */
package com.torvovik.hitlistapp.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.viewmodels.TabHitlistsViewModel;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Planning a trip, step 3 (issue 9, job 3): the trip saved with a title shows in My hitlist's
 * trips and the dashboard opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerSaveActivityTest {

    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own
     * Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        Accounts.signInAna();
    }

    private static TripPlannerSaveActivity saveScreen(TripPlannerPreviewActivity preview) {
        preview.findViewById(R.id.textViewSaveTrip).performClick();
        // The save screen is built from the very intent the preview started, so it receives the
        // same extras, including the Trip.
        return Robolectric.buildActivity(TripPlannerSaveActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
    }

    private static String summary(Activity save) {
        return ((TextView) save.findViewById(R.id.textViewSummary)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without the content view, yields an empty string, which saveAs
        // treats as no error yet.
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content);
        return content == null ? "" : content.getText().toString();
    }

    /** Saves with this title; the screen started next, or null when an error shows. */
    private static Intent saveAs(final Activity save, String title) {
        ((EditText) save.findViewById(R.id.editTextTitle)).setText(title);
        save.findViewById(R.id.textViewSave).performClick();
        final Intent[] next = new Intent[1];
        Wait.until("the answer to the save", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Robolectric's getNextStartedActivity removes the intent it returns, so the
                // intent is kept in next[0] the moment it appears; asking again after the wait
                // would give null.
                next[0] = shadowOf(save).getNextStartedActivity();
                // Either outcome ends the wait; a dialog whose text starts with "Error" means the
                // save was refused, and next[0] then stays null.
                return next[0] != null || dialogText().startsWith("Error");
            }
        });
        return next[0];
    }

    /** The trips the My hitlist tab loads. */
    private static List<ExploreContent> myTrips() {
        final TabHitlistsViewModel model = new TabHitlistsViewModel();
        model.getTrips();
        model.requestTrips();
        Wait.until("my trips", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Null means the trips have not arrived; an empty list still ends the wait.
                return model.getTrips().getValue() != null;
            }
        });
        return model.getTrips().getValue();
    }

    @Test
    public void aTitledTripIsSavedShowsInMyHitlistAndTheDashboardOpens() {
        TripPlannerSaveActivity save = saveScreen(TripPlannerPreviewActivityTest.preview("Euro", "Europe", 5));
        // A trip given only a length and no fixed dates is summarised as any day.
        assertEquals("Flights to Europe, when: any day", summary(save));

        // The switch is flipped before saving, but this test checks nothing about its effect.
        save.findViewById(R.id.switchCompatVisibilityToFriends).performClick();
        Intent dashboard = saveAs(save, "Five days in Europe");
        assertEquals("https://links.example/main", dashboard.getDataString());

        // The test expects the newly saved trip to come first in the loaded list.
        ExploreContent trip = myTrips().get(0);
        assertEquals("Five days in Europe", trip.getTitle());
        assertEquals("Europe", trip.getSubtitle());
        // Saved with its 5 days, the trip finds Rome only (O3).
        assertEquals(Integer.valueOf(1), trip.getDestinationsCount());
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries into later months, so inDays(40) still lands 40 days
        // ahead; the time of day stays the current one.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The save screen of a trip to Paris between these days, exact dates as the planner starts. */
    private static TripPlannerSaveActivity parisBetween(Calendar start, Calendar end) {
        TripPlannerDateActivity planner = TripPlannerDateActivityTest.openPlanner();
        TripPlannerDateActivityTest.pickDestination(planner, "Par", "Paris");
        // The toggle switches the planner to exact dates before the range field is tapped.
        planner.findViewById(R.id.toggleButtonDates).performClick();
        planner.findViewById(R.id.textViewDateRange).performClick();
        // The date-range screen never really runs; its pending request is taken from the shadow
        // and answered here.
        ShadowActivity.IntentForResult request = shadowOf(planner).getNextStartedActivityForResult();
        // The result carries start and end as epoch milliseconds under startDate and endDate.
        shadowOf(planner).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("startDate", start.getTimeInMillis()).putExtra("endDate", end.getTimeInMillis()));
        return saveScreen(TripPlannerPreviewActivityTest.open(TripPlannerDateActivityTest.pressOk(planner)));
    }

    @Test
    public void aDateRangeTripIsSummarisedAndSavedWithItsDates() {
        Calendar start = inDays(10);
        Calendar end = inDays(13);
        TripPlannerSaveActivity save = parisBetween(start, end);
        // %ta %<tb %<td prints the start as short weekday, short month and two-digit day, since %<
        // reuses the previous argument; the second %ta moves on to end.
        assertEquals(String.format("Flights to Paris from %ta %<tb %<td to %ta %<tb %<td", start, end), summary(save));

        // The returned intent is ignored here; only the stored trip is checked.
        saveAs(save, "Paris in ten days");
        ExploreContent trip = myTrips().get(0);
        assertEquals("Paris in ten days", trip.getTitle());
        assertEquals("paris", trip.getDestinationCity());
        assertEquals(Integer.valueOf(1), trip.getDestinationsCount());
    }

    @Test
    public void exactDatesLeaveOnTheFirstDayAndComeBackOnTheLast() {
        // Paris's deal leaving in 10 days for 3 nights lies inside days 9 to 14, but not on them.
        saveAs(parisBetween(inDays(9), inDays(14)), "Paris, days 9 to 14");
        ExploreContent trip = myTrips().get(0);
        assertEquals("Paris, days 9 to 14", trip.getTitle());
        // Compare the previous test, where days 10 to 13 match Paris's deal and the count is 1.
        assertEquals(Integer.valueOf(0), trip.getDestinationsCount());
    }

    @Test
    public void aTripWithoutTitleIsRefusedWithTheErrorCode() {
        // The count is taken first, so the final check holds whatever trips the account already
        // has.
        int trips = myTrips().size();
        TripPlannerSaveActivity save = saveScreen(TripPlannerPreviewActivityTest.preview(null, null, 0));
        // Null means no next screen started, only the error dialog.
        assertNull(saveAs(save, ""));
        // The dialog text carries the status code of the refused save.
        assertEquals("Error #400", dialogText());
        assertEquals(trips, myTrips().size());
    }
}
