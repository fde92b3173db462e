/*
 * Loads the stored Filters row into the time and sort toggle helpers and lets the user change
 * them. On save it checks the time choice, stamps the filters with the current time, stores them
 * and returns RESULT_OK. A date range picked in DateRangePickerActivity comes back through
 * onActivityResult and is shown by the time helper. If the load fails, the helpers keep the state
 * they were built with.
 */
package com.torvovik.hitlistapp.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.main.utils.SortOptionHelper;
import com.torvovik.hitlistapp.main.utils.TimeOptionHelper;
import com.torvovik.hitlistapp.models.Filters;
import com.hitlistapp.android.main.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

/**
 * Edits the single stored Filters row (time and sort order) that the deal lists read when they
 * resume, and returns RESULT_OK once it is saved.
 */
public class SearchFilterActivity extends AppCompatActivity {
    private static final String TAG = "SearchFilterActivity";

    private TimeOptionHelper timeOptionHelper;
    private SortOptionHelper sortOptionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.search_filter_title);

        timeOptionHelper = new TimeOptionHelper(
                this,
                (ToggleButton) findViewById(R.id.toggleButtonAnyTime),
                (LinearLayout) findViewById(R.id.linearLayoutAnyTime),
                (ToggleButton) findViewById(R.id.toggleButtonWeekends),
                (ToggleButton) findViewById(R.id.toggleButtonDates),
                (LinearLayout) findViewById(R.id.linearLayoutDates),
                (TextView) findViewById(R.id.textViewDateRange)
        );
        // Cleared before the asynchronous load below can apply any stored filters.
        timeOptionHelper.clearDateRange();
        sortOptionHelper = new SortOptionHelper(
                (ToggleButton) findViewById(R.id.toggleButtonMagic),
                (ToggleButton) findViewById(R.id.toggleButtonPrice),
                (ToggleButton) findViewById(R.id.toggleButtonDate)
        );

        findViewById(R.id.btSaveFilters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilters();
            }
        });

        // With no stored row the screen keeps its defaults.
        RXSQLite.rx(SQLite.select().from(Filters.class)).querySingle().subscribe(new Consumer<Filters>() {
            @Override
            public void accept(Filters filters) {
                timeOptionHelper.setDefaults(filters);
                sortOptionHelper.setDefaults(filters);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "No filters loaded", throwable);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the returned data, not requestCode or resultCode. Any result whose data
        // passes hasResult updates the date text.
        if (DateRangePickerActivity.hasResult(data)) {
            timeOptionHelper.setDateRangeText(DateRangePickerActivity.getStartDate(data), DateRangePickerActivity.getEndDate(data));
        }
    }

    private void saveFilters() {
        // An invalid time choice shows a dialog and returns without saving or finishing.
        if (!timeOptionHelper.isValid()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.TRIP_PLANNER_TRAVEL_DATES)
                    .content(R.string.TRIP_PLANNER_TRAVEL_DATES_ERROR)
                    .cancelable(true)
                    .positiveText(com.hitlistapp.android.R.string.OK)
                    .build()
                    .show();
            return;
        }

        // The time helper builds the Filters object, and the sort choice is added to that same
        // object before it is saved.
        Filters filters = timeOptionHelper.getFilter();
        filters.setOrder(sortOptionHelper.getSelected());
        // The deal lists reload only when currentTime differs from that of the filters they hold.
        filters.setCurrentTime(System.currentTimeMillis());
        // save writes the row through DBFlow before the result is set, so the caller finds it
        // already stored.
        filters.save();

        // RESULT_OK marks a saved change. Leaving through Up finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This does not return true itself; the superclass result is passed back after finish.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
