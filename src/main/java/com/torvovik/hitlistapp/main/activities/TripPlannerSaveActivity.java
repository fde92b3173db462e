/*
 * Shows a summary of a planned trip, lets the user name it and choose whether friends can see it,
 * then sends it to the server as a new trip. onCreate reads a Trip and a Filters from the
 * launching intent and then binds the back button, the summary text and the save button, all of
 * which read those two fields. The filter mode decides both the summary wording and which request
 * fields are filled: mode 2 sends a date range, and every other mode sends departure weekdays and
 * a trip length. On a 200 response the dashboard replaces the current task; any other outcome
 * shows an error dialog and keeps this screen open.
 */
package com.torvovik.hitlistapp.main.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.main.utils.TimeOptionHelper;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Trip;
import com.torvovik.hitlistapp.models.networkrequests.TripRequestBody;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.main.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripPlannerSaveActivity extends RxAppCompatActivity {

    private static final String TAG = "TripPlannerSaveActivity";
    /**
     * Formats parsed filter dates for the mode 2 summary as a weekday abbreviation, a month
     * abbreviation and a two-digit day of month.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM dd");

    private ImageView imageButtonBack;
    private TextView textViewSummary;
    private TextView textViewSave;
    private EditText editTextTitle;
    private SwitchCompat switchCompatVisibilityToFriends;
    /**
     * Trip passed in by the caller; getFullTripInformation writes the title and visibility into
     * this same object before saving.
     */
    private Trip trip;
    /**
     * Filter choices from the previous screen; they drive both the summary text and the request
     * body.
     */
    private Filters filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_planner_save);

        // Both extras are keyed by their class's simple name, so the launching intent must carry
        // both under those keys, since bindSummary dereferences them at once.
        trip = (Trip) getIntent().getExtras().getSerializable(Trip.class.getSimpleName());
        filters = (Filters) getIntent().getExtras().getSerializable(Filters.class.getSimpleName());

        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewSummary = findViewById(R.id.textViewSummary);
        textViewSave = findViewById(R.id.textViewSave);
        editTextTitle = findViewById(R.id.editTextTitle);
        switchCompatVisibilityToFriends = findViewById(R.id.switchCompatVisibilityToFriends);

        // Views and extras must be assigned before these calls because each bind method reads them
        // immediately.
        bindBackButton();
        bindSummary();
        bindSaveTripButton();
    }

    /**
     * Returns the shared trip field itself, so changes made through the result are seen everywhere
     * in this activity.
     */
    private Trip getTripWithoutName() {
        return trip;
    }

    private void bindBackButton() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds HTML with bold markup from string resources and the filters, then renders it with
     * Html.fromHtml. A filter mode other than 0, 1 or 2 leaves the summary view untouched.
     */
    private void bindSummary() {
        // Modes 0 and 1 use departure weekdays and duration, mode 2 uses a date range
        if (filters.getFilterMode() == 0 || filters.getFilterMode() == 1) {
            String mainText = getString(R.string.TRIP_PLANNER_SUMMARY_WHERE, getSummaryDestination());
            String subText = "";
            String durationDescription;
            String departDescription;
            // Check if it is any time
            if (filters.getDepartX().size() == 7 || filters.getDepartX().size() == 0) {
                // Anytime because it is all selected
                departDescription = getString(R.string.TRIP_PLANNER_ANYDAY);
                // Seven selected days or none at all both read as any day, and no duration is
                // shown in that case.
                subText = getString(R.string.TRIP_PLANNER_SUMMARY_WHEN, departDescription);
            } else if (filters.getDepartX().size() == 1) {
                // Single day
                durationDescription = TimeOptionHelper.getDateRangeLabelTrip(this, filters.getDurationMin(), filters.getDurationMax()) + ",";
                // The trailing comma added to the duration label joins it to the departure clause
                // appended next.
                subText = getString(R.string.TRIP_PLANNER_SUMMARY_WHEN, durationDescription);
                // A single departure day is shown bold after the depart label, e.g. a stored
                // "MONDAY" becomes Monday.
                departDescription = capFirstLetter(filters.getDepartX().get(0));
                String subSubText = getString(R.string.TRIP_PLANNER_SUMMARY_DEPART);
                subSubText = subSubText + " " + "<b>" + departDescription + "</b>";
                subText = subText + " " + subSubText;
            } else {
                durationDescription = TimeOptionHelper.getDateRangeLabelTrip(this, filters.getDurationMin(), filters.getDurationMax()) + ",";
                subText = getString(R.string.TRIP_PLANNER_SUMMARY_WHEN, durationDescription);
                departDescription = "";
                // Joins the selected days with single spaces in their stored order, e.g. ["mon",
                // "FRI"] gives "Mon Fri".
                for (int i = 0; i < filters.getDepartX().size(); i++) {
                    departDescription += ((i == 0 ? "" : " ") + capFirstLetter(filters.getDepartX().get(i)));
                }
                String subSubText = getString(R.string.TRIP_PLANNER_SUMMARY_DEPART);
                subSubText = subSubText + " " +  "<b>" + departDescription + "</b>";
                subText = subText + " " + subSubText;
            }
            // The destination sentence and the timing sentence are joined with one space before
            // HTML parsing.
            String finalText = mainText + " " + subText;
            // FROM_HTML_MODE_LEGACY exists only from API 24, so older versions need the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Use spanned since it is Android N or greater
                textViewSummary.setText(Html.fromHtml(finalText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                // Use spanned since it is older than Android N
                textViewSummary.setText(Html.fromHtml(finalText));
            }

        } else if (filters.getFilterMode() == 2) {
            // Mode 2 shows the destination plus reformatted start and end dates; a date that fails
            // to parse appears as an empty string.
            String mainText = getString(R.string.TRIP_PLANNER_WHERE__FROM__TO_, getSummaryDestination(), getSummaryStartDate(), getSummaryEndDate());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Use spanned since it is Android N or greater
                textViewSummary.setText(Html.fromHtml(mainText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                // Use spanned since it is older than Android N
                textViewSummary.setText(Html.fromHtml(mainText));
            }
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest; the string needs at least one
     * character or substring throws.
     */
    public static String capFirstLetter(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    private String getSummaryDestination() {
        return getTripWithoutName().getTripDestination().getTitle();
    }

    /**
     * Parses the filter's start date with the helper's parse format and reformats it with
     * DATE_FORMAT; on ParseException it prints the stack trace and returns the empty string.
     */
    private String getSummaryStartDate() {
        String startDate = "";
        try {
            Date date = TimeOptionHelper.DATE_FORMAT_PARSE.parse(filters.getDateStart());
            startDate = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    /**
     * Same steps as getSummaryStartDate, applied to the filter's end date.
     */
    private String getSummaryEndDate() {
        String endDate = "";
        try {
            Date date = TimeOptionHelper.DATE_FORMAT_PARSE.parse(filters.getDateEnd());
            endDate = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }


    private void bindSaveTripButton() {

        // Bind the onClick
        textViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTrip();
            }
        });
    }

    /**
     * Builds a TripRequestBody from the title field, the privacy switch, the trip kind and the
     * filters, then posts it asynchronously while a blocking progress dialog is shown.
     */
    private void saveTrip() {
        final Trip tripFullInformation = getFullTripInformation();
        boolean prv;
        // The request's private flag is the inverse of the friends switch.
        if (!switchCompatVisibilityToFriends.isChecked()) {
            // Not visible to friends means the trip is private
            prv = true;
        } else {
            prv = false;
        }
        String title = editTextTitle.getText().toString();
        // The non-cancelable progress dialog keeps the user on this screen until one of the
        // callbacks dismisses it, and each callback dismisses it before doing anything else.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(R.string.PLEASE_WAIT)
                .cancelable(false)
                .build();
        dialog.show();

        final TripRequestBody tripRequestBody = new TripRequestBody();
        tripRequestBody.setPrv(prv);
        tripRequestBody.setTitle(title);

        // The trip's id goes into at most one flights_to field, chosen by kind; an empty kind or
        // any unlisted value sets none of them.
        if (!TextUtils.isEmpty(tripFullInformation.getKind())) {
            // Determine what kind of list it is and tell the server where to fly to
            if (tripFullInformation.getKind().equals("continent")) {
                tripRequestBody.setFlights_to_continent(tripFullInformation.getId());
            } else if (tripFullInformation.getKind().equals("country")) {
                tripRequestBody.setFlights_to_country(tripFullInformation.getId());
            } else if (tripFullInformation.getKind().equals("city")) {
                tripRequestBody.setFlights_to_city(tripFullInformation.getId());
            } else if (tripFullInformation.getKind().equals("list")) {
                tripRequestBody.setFlights_to_list(tripFullInformation.getId());
            }
        }

        // Only mode 2 sends dates; every other mode, not just 0 and 1, falls through to the
        // weekday branch.
        if (filters.filterMode == 2) {

            // Set the departure and return dates
            tripRequestBody.setDepart_on_date_min(filters.getDateStart());
            // Flexible range: depart no earlier than the start and return no later than the end.
            tripRequestBody.setReturn_on_date_max(filters.getDateEnd());
            // A null fuzzy flag counts as false.
            if (filters.getDatesFuzzy() != null && filters.getDatesFuzzy() == true) {
                // The user allowed flexible dates
                tripRequestBody.setDates_fuzzy(true);
            } else {
                tripRequestBody.setDates_fuzzy(false);
            }
            // With exact dates, departure is pinned to the start and return to the end (min and
            // max alike), narrower than flexible dates, which set only depart min and return max.
            if (filters.getDatesExact() != null && filters.getDatesExact() == true) {
                // The ranges must match
                tripRequestBody.setDepart_on_date_min(filters.getDateStart());
                tripRequestBody.setReturn_on_date_min(filters.getDateEnd());
                tripRequestBody.setDepart_on_date_max(filters.getDateStart());
                tripRequestBody.setReturn_on_date_max(filters.getDateEnd());
            }
        } else {
            // No date range, so we have the departure days of the week
            // and the trip length
            // Make the departure days
            ArrayList<Integer> days = new ArrayList<Integer>();
            // Day numbers are each matching DAYS index plus one, in DAYS order regardless of
            // selection order; e.g. selections matching DAYS[0] and DAYS[4] give [1, 5]. Matching
            // uses contains, so departX entries must equal DAYS entries exactly.
            for (int i = 0; i < TimeOptionHelper.DAYS.length; i++) {
                if (filters.getDepartX().contains(TimeOptionHelper.DAYS[i])) {
                    days.add(i+1); // 1-based day numbers
                }
            }

            tripRequestBody.setDepart_dow(days);
            // Durations are sent as stored in the filters, the same values the summary label is
            // built from.
            tripRequestBody.setDuration_days_min(filters.getDurationMin());
            tripRequestBody.setDuration_days_max(filters.getDurationMax());
        }

        // Retrofit on Android runs these callbacks on the main thread, which is why they can
        // dismiss and show dialogs directly.
        NetworkUtils.getApi()
                .createTrip(NetworkUtils.getUserTokenHeader(), tripRequestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            try {
                                // Reads the body to its end and discards the text; its content is
                                // not used.
                                responseBody.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, is shown in an error dialog.
                        if (response.code() == 200) {
                            dialog.dismiss();

                            // TaskStackBuilder starts the dashboard as a new task, clearing the
                            // current back stack, including this activity.
                            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(TripPlannerSaveActivity.this);
                            Intent dashIntent = ActivityHelper.getDashboardIntent();
                            taskStackBuilder.addNextIntent(dashIntent);
                            taskStackBuilder.startActivities();
                        } else {
                            // Error
                            dialog.dismiss();
                            new MaterialDialog.Builder(TripPlannerSaveActivity.this)
                                    .content("Error #" + response.code())
                                    .positiveText(R.string.OK)
                                    .build()
                                    .show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached for transport or conversion failures such as no connection, not
                        // for HTTP error codes.
                        Log.e(TAG, "createTrip onFailure -> " + t.getMessage());
                        dialog.dismiss();
                        new MaterialDialog.Builder(TripPlannerSaveActivity.this)
                                .content("Error: " + t.getMessage())
                                .positiveText(R.string.OK)
                                .build()
                                .show();
                    }
                });
    }

    /**
     * Writes the current title and friends visibility into the shared trip and returns it;
     * saveTrip reads only its kind and id.
     */
    private Trip getFullTripInformation() {
        Trip trip = getTripWithoutName();
        trip.setTitle(editTextTitle.getText().toString());
        trip.setVisibleToFriends(switchCompatVisibilityToFriends.isChecked());
        return trip;
    }
}
