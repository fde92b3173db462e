/*
 * Robolectric tests for step one of trip planning. They pick a destination by search or leave it
 * as anywhere, pick a time as a trip length, weekends or a date range from
 * DateRangePickerActivity, and press OK. OK must start TripPlannerPreviewActivity with "Trip" and
 * "Filters" extras whose values are checked. @Before signs in and opens a new planner for every
 * test. openPlanner, pickDestination and pressOk are static with package access, so other tests in
 * this package can reuse them. tapDay picks calendar days by scrolling to their month and clicking
 * the cell whose text is the day number.
 */
package com.torvovik.hitlistapp.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.squareup.picasso.Picasso;
import com.torvovik.hitlistapp.main.viewmodels.TabSearchViewModel;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.Trip;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.apptik.widget.MultiSlider;

/**
 * Planning a trip, step 1 (issue 9, job 1): a destination found by search, or anywhere, and a
 * time: a trip length or a date range from the date-range picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerDateActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Set anew by signInAndPlan before each test.
     */
    private TripPlannerDateActivity planner;

    @Before
    public void signInAndPlan() {
        Accounts.signInAna();
        planner = openPlanner();
    }

    /**
     * Opens the planner through its "plan" link.
     */
    static TripPlannerDateActivity openPlanner() {
        return Screens.open(TripPlannerDateActivity.class, "plan");
    }

    /** Types the text and taps the suggestion with this title once the search answers. */
    static void pickDestination(TripPlannerDateActivity planner, String text, final String title) {
        ((SearchView) planner.findViewById(R.id.searchViewLocation)).setQuery(text, false);
        final RecyclerView suggestions = planner.findViewById(R.id.recyclerViewSearchSuggestions);
        // A one-element array lets the anonymous Condition record the row it finds.
        final View[] row = new View[1];
        Wait.until("the suggestion " + title, new Wait.Condition() {
            @Override
            public boolean holds() {
                // Only attached child views are scanned, not the adapter, so a suggestion outside
                // the laid-out rows is never found.
                for (int i = 0; i < suggestions.getChildCount(); i++) {
                    View child = suggestions.getChildAt(i);
                    if (title.equals(((TextView) child.findViewById(R.id.textViewTitle)).getText().toString())) {
                        // A later match overwrites an earlier one, so with duplicate titles the
                        // lowest row on screen is tapped.
                        row[0] = child;
                    }
                }
                return row[0] != null;
            }
        });
        // The click goes to relativeLayoutParent inside the row, not to the row view itself.
        row[0].findViewById(R.id.relativeLayoutParent).performClick();
    }

    /**
     * Returns the next started intent, or null when OK started nothing, as the refused-dates test
     * expects.
     */
    static Intent pressOk(Activity planner) {
        planner.findViewById(R.id.floatingActionButtonOk).performClick();
        return shadowOf(planner).getNextStartedActivity();
    }

    @Test
    public void aCountryFoundBySearchAndOneTripLengthGoToThePreview() {
        pickDestination(planner, "Fran", "France");
        // Picking a suggestion hides the suggestions card.
        assertEquals(View.GONE, planner.findViewById(R.id.cardViewSearchSuggestions).getVisibility());

        MultiSlider slider = planner.findViewById(R.id.multiSliderDuration);
        // Both thumbs at 5 give a single length, shown as "5 days".
        slider.getThumb(0).setValue(5);
        slider.getThumb(1).setValue(5);
        assertEquals("5 days", ((TextView) planner.findViewById(R.id.tvSliderDuration)).getText().toString());

        Intent preview = pressOk(planner);
        assertEquals(TripPlannerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Trip trip = (Trip) preview.getSerializableExtra("Trip");
        assertEquals("France", trip.getTripDestination().getTitle());
        assertEquals("country", trip.getKind());
        assertEquals("FR", trip.getId());
        // One length is kept as the trip's min and max, which preview and save read (O3).
        Filters filters = (Filters) preview.getSerializableExtra("Filters");
        // Mode 0 is the trip-length mode; the tests below expect mode 1 for weekends and mode 2
        // for a date range.
        assertEquals(0, filters.getFilterMode());
        assertEquals(Integer.valueOf(5), filters.getDurationMin());
        assertEquals(Integer.valueOf(5), filters.getDurationMax());
        // No departure airports are set in this flow.
        assertTrue(filters.getDepartX().isEmpty());
    }

    @Test
    public void clearingAPickedDestinationMeansAnywhere() {
        pickDestination(planner, "Par", "Paris");
        ((SearchView) planner.findViewById(R.id.searchViewLocation)).setQuery("", false);

        // The cleared choice leaves neither kind nor id behind (O4), and weekends default to 3 days.
        planner.findViewById(R.id.toggleButtonWeekends).performClick();
        Intent preview = pressOk(planner);
        Trip trip = (Trip) preview.getSerializableExtra("Trip");
        assertEquals("Anywhere", trip.getTripDestination().getTitle());
        assertNull(trip.getKind());
        assertNull(trip.getId());
        Filters filters = (Filters) preview.getSerializableExtra("Filters");
        // The weekends toggle gives mode 1.
        assertEquals(1, filters.getFilterMode());
        assertEquals(Integer.valueOf(3), filters.getDurationMin());
        assertEquals(Integer.valueOf(3), filters.getDurationMax());
    }

    @Test
    public void aDateRangeTappedInThePickerIsTheTripsDates() {
        // With dates on, tapping the range label starts /dateRangePicker for a result, with
        // request code 4.
        planner.findViewById(R.id.toggleButtonDates).performClick();
        planner.findViewById(R.id.textViewDateRange).performClick();
        ShadowActivity.IntentForResult request = shadowOf(planner).getNextStartedActivityForResult();
        assertEquals("/dateRangePicker", request.intent.getData().getPath());
        assertEquals(4, request.requestCode);

        // The picker is built from a copy of the requested intent; the original is passed back in
        // receiveResult below.
        DateRangePickerActivity picker = Robolectric.buildActivity(DateRangePickerActivity.class, new Intent(request.intent)).setup().get();
        View select = picker.findViewById(R.id.floatingActionButtonSelectDates);
        CalendarPickerView calendar = picker.findViewById(R.id.calendarPickerViewDateRange);
        // The picker opens with 2 dates already selected. Clear empties them and hides the select
        // button.
        assertEquals(2, calendar.getSelectedDates().size());
        picker.findViewById(R.id.textViewClear).performClick();
        assertTrue(calendar.getSelectedDates().isEmpty());
        assertEquals(View.GONE, select.getVisibility());

        // Start is 40 days from today and end 5 days after it. The inclusive range start..end
        // holds 6 dates, which is the count checked below.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 40);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 5);
        tapDay(calendar, start);
        tapDay(calendar, end);
        assertEquals(6, calendar.getSelectedDates().size());
        select.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result code and intent are delivered to the planner by hand, as if the
        // picker had returned.
        shadowOf(planner).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String label = ((TextView) planner.findViewById(R.id.textViewDateRange)).getText().toString();
        // %< reuses the previous argument, so the first four conversions format start and the next
        // four format end, giving "weekday, month day, year - weekday, month day, year".
        assertEquals(String.format("%ta, %<tb %<td, %<tY - %ta, %<tb %<td, %<tY", start, end), label);

        planner.findViewById(R.id.switchCompatFlexibleDates).performClick();
        // A date range gives mode 2, with start and end in %tF form (year-month-day).
        Filters filters = (Filters) pressOk(planner).getSerializableExtra("Filters");
        assertEquals(2, filters.getFilterMode());
        assertEquals(String.format("%tF", start), filters.getDateStart());
        assertEquals(String.format("%tF", end), filters.getDateEnd());
        assertFalse(filters.getDatesExact());
        assertFalse(filters.getDatesFuzzy());
    }

    @Test
    public void flexibleDatesWithoutARangeAreRefused() {
        // With fuzzy dates on and no range chosen, OK starts nothing and a dialog shows the
        // travel-dates error text.
        planner.findViewById(R.id.toggleButtonDates).performClick();
        planner.findViewById(R.id.switchCompatFuzzyDates).performClick();
        assertNull(pressOk(planner));
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_content);
        assertEquals(planner.getString(R.string.TRIP_PLANNER_TRAVEL_DATES_ERROR), content.getText().toString());
    }

    @Test
    public void aSuggestionWithoutPictureKeepsItsRowFreeOfTheRowsEarlierPicture() {
        ((SearchView) planner.findViewById(R.id.searchViewLocation)).setQuery("San", false);
        RecyclerView suggestions = planner.findViewById(R.id.recyclerViewSearchSuggestions);
        // picture is the thumbnail of the row titled San Francisco, whose image may still be
        // loading.
        final ImageView picture = Screens.row(suggestions, R.id.textViewTitle, "San Francisco").findViewById(R.id.imageViewThumbnail);
        // Typing on leaves San Jose (an airport town, no picture) in the row whose picture of San
        // Francisco is still loading.
        MutableLiveData<List<SearchResultInterface>> results = ViewModelProviders.of(planner).get(TabSearchViewModel.class).getQuerySearches();
        // The LiveData is set to a list holding one result of type "geocity"; if several match,
        // the last one set stays.
        for (SearchResultInterface result : results.getValue()) {
            if (result.getType().equals("geocity")) {
                results.setValue(Collections.singletonList(result));
            }
        }
        // A layout pass rebinds the row, which must now show San Jose.
        Screens.layOut(suggestions);
        assertEquals("San Jose", Screens.text(suggestions.getChildAt(0), R.id.textViewTitle));

        // Picasso's private maps targetToAction and targetToDeferredRequestCreator are read by
        // reflection. Once neither holds the ImageView, no load for it is pending, and its
        // drawable must be a ColorDrawable.
        final Picasso picasso = Picasso.with(planner);
        Wait.until("no picture loading for the row", new Wait.Condition() {
            @Override
            public boolean holds() {
                return !((Map<?, ?>) ReflectionHelpers.getField(picasso, "targetToAction")).containsKey(picture)
                        && !((Map<?, ?>) ReflectionHelpers.getField(picasso, "targetToDeferredRequestCreator")).containsKey(picture);
            }
        });
        assertTrue(picture.getDrawable() instanceof ColorDrawable);
    }

    /** Scrolls the calendar to the day's month and taps the day's cell. */
    private static void tapDay(CalendarPickerView calendar, Calendar day) {
        // Item 0 is the first month in the list, so the position is the month difference. E.g.
        // first month November (MONTH 10) and day in February (MONTH 1) of the next year: 1 * 12 +
        // 1 - 10 = 3.
        Calendar first = (Calendar) calendar.getItemAtPosition(0);
        calendar.setSelection((day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - first.get(Calendar.MONTH));
        // Idling the main looper lets the list lay out the month it was scrolled to before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The month view's header must read the full month name and year, e.g. "%tB %<tY".
        String title = String.format("%tB %<tY", day);
        for (int month = 0; month < calendar.getChildCount(); month++) {
            ViewGroup monthView = (ViewGroup) calendar.getChildAt(month);
            if (!((TextView) monthView.getChildAt(0)).getText().toString().equals(title)) {
                continue;
            }
            // Week rows start at child 1, because child 0 is the month header.
            for (int week = 1; week < monthView.getChildCount(); week++) {
                ViewGroup days = (ViewGroup) monthView.getChildAt(week);
                for (int i = 0; i < days.getChildCount(); i++) {
                    TextView cell = (TextView) days.getChildAt(i);
                    // The first cell whose text equals the day number is clicked, and the method
                    // returns.
                    if (cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        cell.performClick();
                        return;
                    }
                }
            }
        }
        // Reached when no attached month view has a cell for the day.
        throw new AssertionError("No cell for " + day.getTime());
    }
}
