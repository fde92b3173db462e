/*
 * Lets the user pick a date range on a calendar spanning a year either side of now and returns it
 * to the caller. The select button appears once a date is tapped. Pressing it finishes with
 * RESULT_OK and puts the first and last selected times, in millis, into extras. Callers read the
 * result through hasResult, getStartDate and getEndDate, which use the same extra keys as
 * returnDateRange.
 */
package com.torvovik.hitlistapp.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateRangePickerActivity extends RxAppCompatActivity {

    private static final String TAG = "DateRangePickerActivity";

    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_END_DATE = "endDate";
    /**
     * 365 * 24 * 60 * 60 = 31,536,000 fits in an int, and the final 1000L makes the product a
     * long: 31,536,000,000 ms.
     */
    private static final long YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;
    /**
     * 86,400,000 ms, one day.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Returned by the getters when the intent is null or lacks the extra.
     */
    private static final long DEFAULT_DATE = -1;

    /**
     * Computed each time the screen is created, so the default range starts today; the end lies
     * exactly one day after the start.
     */
    private final long DATE_START_DEFAULT = System.currentTimeMillis();
    private final long DATE_END_DEFAULT = System.currentTimeMillis() + DAY_MILLIS;

    private CalendarPickerView calendarPickerViewDateRange;
    private FloatingActionButton floatingActionButtonSelectDates;
    private ImageButton imageButtonBack;
    private TextView textViewClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_range_picker);

        calendarPickerViewDateRange = findViewById(R.id.calendarPickerViewDateRange);
        floatingActionButtonSelectDates = findViewById(R.id.floatingActionButtonSelectDates);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewClear = findViewById(R.id.textViewClear);

        bindCalendarViews();

    }

    private void bindCalendarViews() {

        List<Date> dates = new ArrayList<>();

        // The list is empty, so no dates are deactivated.
        calendarPickerViewDateRange.deactivateDates(dates);

        // calendar spans one year back and one year ahead
        calendarPickerViewDateRange.init(new Date( System.currentTimeMillis() - YEAR_MILLIS ), new Date( System.currentTimeMillis() + YEAR_MILLIS )) //
                .inMode(CalendarPickerView.SelectionMode.RANGE) //
                .withSelectedDate(new Date());

        // preselect the default range
        calendarPickerViewDateRange.selectDate(new Date( DATE_START_DEFAULT ));
        // The second selectDate in RANGE mode completes the range begun by the first.
        calendarPickerViewDateRange.selectDate(new Date( DATE_END_DEFAULT ));

        calendarPickerViewDateRange.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                // The button becomes visible on any tap and is hidden again only by Clear.
                floatingActionButtonSelectDates.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // listeners

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the button together with clearing keeps it from being pressed with
                // nothing selected.
                floatingActionButtonSelectDates.setVisibility(View.GONE);
                calendarPickerViewDateRange.clearSelectedDates();
            }
        });


        floatingActionButtonSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // get the selected dates

                List<Date> datesSelected = calendarPickerViewDateRange.getSelectedDates();

                int dateCount = datesSelected.size();

                // The first and last entries of the selected list are taken as the range bounds;
                // with one selected date, both are the same time.
                long dateStart = datesSelected.get(0).getTime();
                long dateEnd = datesSelected.get(dateCount - 1).getTime();

                // send out the dates back to last activity
                returnDateRange(dateStart, dateEnd);
            }
        });

    }

    /**
     * Results are passed only through extras and RESULT_OK; Back finishes without calling
     * setResult.
     */
    private void returnDateRange(long dateStart, long dateEnd) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_START_DATE, dateStart);
        returnIntent.putExtra(KEY_END_DATE, dateEnd);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }


    public static boolean hasResult(Intent data) {

        // Both extras must be present; a result with only one of them counts as no result.
        return data != null && data.hasExtra(KEY_START_DATE) && data.hasExtra(KEY_END_DATE);
    }

    public static long getStartDate(Intent data) {

        return data != null ? data.getLongExtra(KEY_START_DATE, DEFAULT_DATE) : DEFAULT_DATE;
    }

    public static long getEndDate(Intent data) {

        return data != null ? data.getLongExtra(KEY_END_DATE, DEFAULT_DATE) : DEFAULT_DATE;
    }
}
