/*
 * Drives the time part of a filter screen: three toggle buttons pick mode 0 (any time), 1
 * (weekends) or 2 (specific dates), and each mode shows its own panel of views found in the
 * activity. A two-thumb duration slider and seven weekday switches serve modes 0 and 1, with a
 * separate min/max pair stored per mode. Mode 2 keeps a start and end time set through a
 * date-range picker. setDefaults loads a Filters object into these views and getFilter builds a
 * new Filters from them, so the two act as inverse steps; isValid checks the date switches against
 * the picked range.
 */
package com.torvovik.hitlistapp.main.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.hitlistapp.android.main.R;

import io.apptik.widget.MultiSlider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeOptionHelper {

    /**
     * Duration bounds in days: the any-time slider runs to 30 and the weekend slider to 5; a pair
     * equal to the full range means no duration filter in getFilter.
     */
    public static final int MIN_ANY_DURATION = 1;
    public static final int MAX_ANY_DURATION = 30;
    public static final int MIN_WEEKEND_DURATION = 1;
    public static final int MAX_WEEKEND_DURATION = 5;

    /**
     * DATE_FORMAT_PARSE reads and writes the stored yyyy-MM-dd filter dates, while DATE_FORMAT
     * renders the visible range label, which getStartTime and getEndTime parse back.
     */
    public static final SimpleDateFormat DATE_FORMAT_PARSE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM dd, yyyy");
    /**
     * Joins start and end in the label and splits them apart again in getStartTime and getEndTime.
     */
    private static final String DATE_DIVIDER = " - ";
    private static final long DAY_MILLIS = 86400000L;
    private static final String TAG = "TimeOptionHelper";
    private Activity activity;

    private ToggleButton toggleButtonAnyTime;
    private LinearLayout linearLayoutAnyTime;
    private ToggleButton toggleButtonWeekends;
    private ToggleButton toggleButtonDates;
    private LinearLayout linearLayoutDates;
    private TextView textViewDateRange;

    private SwitchCompat switchCompatMonday;
    private SwitchCompat switchCompatTuesday;
    private SwitchCompat switchCompatWednesday;
    private SwitchCompat switchCompatThursday;
    private SwitchCompat switchCompatFriday;
    private SwitchCompat switchCompatSaturday;
    private SwitchCompat switchCompatSunday;

    private View vwMonday;
    private View vwTuesday;
    private View vwWednesday;
    private View vwSunday;

    private MultiSlider multiSliderDuration;
    private TextView tvSliderDuration;

    private SwitchCompat switchCompatFlexibleDates;
    private SwitchCompat switchCompatFuzzyDates;


    /**
     * Slider values remembered per mode, so returning to any time restores its thumbs; each pair
     * starts at its mode's full range.
     */
    private int minDurationAny = MIN_ANY_DURATION;
    private int maxDurationAny = MAX_ANY_DURATION;
    private int minDurationWeekend = MIN_WEEKEND_DURATION;
    private int maxDurationWeekend = MAX_WEEKEND_DURATION;

    /**
     * Current mode: 0 any time, 1 weekends, 2 specific dates, set only by selectTimeOption.
     */
    private int mode;

    public TimeOptionHelper(Activity activity, ToggleButton toggleButtonAnyTime, LinearLayout linearLayoutAnyTime,
                            ToggleButton toggleButtonWeekends, ToggleButton toggleButtonDates,
                            LinearLayout linearLayoutDates, TextView textViewDateRange) {
        this.activity = activity;
        this.toggleButtonAnyTime = toggleButtonAnyTime;
        this.linearLayoutAnyTime = linearLayoutAnyTime;
        this.toggleButtonWeekends = toggleButtonWeekends;
        this.toggleButtonDates = toggleButtonDates;
        this.linearLayoutDates = linearLayoutDates;
        this.textViewDateRange = textViewDateRange;

        // These views are looked up in the activity rather than passed in, so its layout must
        // contain every one of these ids.
        this.switchCompatMonday = activity.findViewById(R.id.switchCompatMonday);
        this.switchCompatTuesday = activity.findViewById(R.id.switchCompatTuesday);
        this.switchCompatWednesday = activity.findViewById(R.id.switchCompatWednesday);
        this.switchCompatThursday = activity.findViewById(R.id.switchCompatThursday);
        this.switchCompatFriday = activity.findViewById(R.id.switchCompatFriday);
        this.switchCompatSaturday = activity.findViewById(R.id.switchCompatSaturday);
        this.switchCompatSunday = activity.findViewById(R.id.switchCompatSunday);

        this.vwMonday = activity.findViewById(R.id.vwMonday);
        this.vwTuesday = activity.findViewById(R.id.vwTuesday);
        this.vwWednesday = activity.findViewById(R.id.vwWednesday);
        this.vwSunday = activity.findViewById(R.id.vwSunday);

        this.multiSliderDuration = activity.findViewById(R.id.multiSliderDuration);
        this.tvSliderDuration = activity.findViewById(R.id.tvSliderDuration);

        this.switchCompatFlexibleDates = activity.findViewById(R.id.switchCompatFlexibleDates);
        this.switchCompatFuzzyDates = activity.findViewById(R.id.switchCompatFuzzyDates);

        // Binding runs before setupSlider, so the initial selectTimeOption(0) sets the slider to
        // the any-time range before the change listener is attached.
        bindTimeOptionSelector();
        bindOptionDates();
        setupSlider();
    }


    private void setupSlider() {
        // The listener reads both thumbs, not only the one that moved, and passes the pair on to
        // update the stored range and the label.
        if (multiSliderDuration != null) {
            multiSliderDuration.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
                @Override
                public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb,
                                           int thumbIndex, int value) {
                    int min = multiSliderDuration.getThumb(0).getValue();
                    int max = multiSliderDuration.getThumb(1).getValue();
                    setSliderDurationLabel(min, max);
                }
            });
        }
    }

    private void setSliderDurationLabel(int min, int max) {
        // Mode 0 stores into the any-time pair; every other mode stores into the weekend pair.
        if (mode == 0) {
            minDurationAny = min;
            maxDurationAny = max;
        } else {
            minDurationWeekend = min;
            maxDurationWeekend = max;
        }

        tvSliderDuration.setText(getDateRangeLabel(activity, min, max));
    }

    /**
     * Picks a label for a duration range in days: 1 to 30 gives the any-duration text, 1 to 1 the
     * single-day text, equal bounds such as 4 to 4 the plural text with 4, and otherwise the range
     * text with a string such as "2 - 7".
     */
    public static String getDateRangeLabel(Context context, int min, int max) {
        String dateRangeLabel;
        if (min == MIN_ANY_DURATION && max == MAX_ANY_DURATION)
            dateRangeLabel = context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_ANY);
        else if (min == MIN_ANY_DURATION && max == MIN_ANY_DURATION)
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAY), 1);
        else if (min == max)
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAYS), min);
        else
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAYS_RANGE), min + " - " + max);
        return dateRangeLabel;
    }

    /**
     * Same as getDateRangeLabel but without the any-duration case, so 1 to 30 gives the range text
     * with "1 - 30".
     */
    public static String getDateRangeLabelTrip(Context context, int min, int max) {
        String dateRangeLabel;
        if (min == MIN_ANY_DURATION && max == MIN_ANY_DURATION)
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAY), 1);
        else if (min == max)
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAYS), min);
        else
            dateRangeLabel = String.format(context.getString(com.hitlistapp.android.R.string.FLIGHTS_FILTER_DURATION_DAYS_RANGE), min + " - " + max);
        return dateRangeLabel;
    }


    private void bindTimeOptionSelector() {
        toggleButtonAnyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeOption(0);
            }
        });

        toggleButtonWeekends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeOption(1);
            }
        });

        toggleButtonDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeOption(2);
            }
        });

        // Starts in mode 0 with its panel shown and the others hidden.
        selectTimeOption(0);
    }

    /**
     * Checks only the button for the given mode and shows its panel; any-time and weekend modes
     * share linearLayoutAnyTime and differ in which day rows show. A mode other than 0, 1 or 2
     * checks the any-time button but leaves the slider alone.
     */
    private void selectTimeOption(int mode) {
        this.mode = mode;

        ToggleButton toggleButtonTimeOption = toggleButtonAnyTime;

        if (mode == 0) {
            toggleButtonTimeOption = toggleButtonAnyTime;
        } else if (mode == 1) {
            toggleButtonTimeOption = toggleButtonWeekends;
        } else if (mode == 2) {
            toggleButtonTimeOption = toggleButtonDates;
        }

        // Everything is reset first so that exactly one button ends up checked and at most one
        // panel visible.
        toggleButtonAnyTime.setChecked(false);
        linearLayoutAnyTime.setVisibility(View.GONE);

        toggleButtonWeekends.setChecked(false);

        toggleButtonDates.setChecked(false);
        linearLayoutDates.setVisibility(View.GONE);

        toggleButtonTimeOption.setChecked(true);

        if (toggleButtonAnyTime == toggleButtonTimeOption) {
            linearLayoutAnyTime.setVisibility(View.VISIBLE);
            showNonWeekendDays(true);
        }
        if (toggleButtonWeekends == toggleButtonTimeOption) {
            linearLayoutAnyTime.setVisibility(View.VISIBLE);
            showNonWeekendDays(false);
        }
        if (toggleButtonDates == toggleButtonTimeOption) {
            linearLayoutDates.setVisibility(View.VISIBLE);
        }

        // Any-time mode restores its remembered thumbs, while weekend mode always resets both
        // thumbs to 3 on the 1 to 5 scale; dates mode leaves the slider alone.
        if (mode == 0) {
            multiSliderDuration.setMax(MAX_ANY_DURATION, true, true);
            setThumbs(minDurationAny, maxDurationAny);
        }
        if (mode == 1) {
            multiSliderDuration.setMax(MAX_WEEKEND_DURATION, true, true);
            setThumbs(3, 3);
        }
    }


    /**
     * Weekend mode hides the Monday, Tuesday, Wednesday and Sunday rows, leaving Thursday, Friday
     * and Saturday, the only days getFilter reads in that mode.
     */
    private void showNonWeekendDays(boolean show) {
        vwMonday.setVisibility(show ? View.VISIBLE : View.GONE);
        vwTuesday.setVisibility(show ? View.VISIBLE : View.GONE);
        vwWednesday.setVisibility(show ? View.VISIBLE : View.GONE);
        vwSunday.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    private void bindOptionDates() {
        textViewDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the picker; dateStart and dateEnd change when setDateRangeText or
                // clearDateRange is called.
                ActivityHelper.openDateRangePicker(activity);
            }
        });
    }

    /**
     * Picked range in milliseconds, null until a range is set; both are always set or cleared
     * together.
     */
    private Long dateStart;
    private Long dateEnd;

    public void clearDateRange() {
        textViewDateRange.setText(R.string.TRIP_PLANNER_SELECT_DATES);
        dateStart = null;
        dateEnd = null;
    }

    public void setDateRangeText(long dateStart, long dateEnd) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        textViewDateRange.setText(DATE_FORMAT.format(dateStart) + DATE_DIVIDER + DATE_FORMAT.format(dateEnd));
    }

    /**
     * Reads the range back from the label text, not from dateStart; the result is midnight of that
     * day, as DATE_FORMAT has no time fields.
     */
    public long getStartTime() throws ParseException {
        String dateText = textViewDateRange.getText().toString();
        return DATE_FORMAT.parse(dateText.split(DATE_DIVIDER)[0]).getTime();
    }

    /**
     * Reads the part after the divider the same way.
     */
    public long getEndTime() throws ParseException {
        String dateText = textViewDateRange.getText().toString();
        return DATE_FORMAT.parse(dateText.split(DATE_DIVIDER)[1]).getTime();
    }

    /**
     * Day codes indexed Monday first; getFilter writes them and setDefaults reads them back from
     * the depart list.
     */
    public static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    public void setDefaults(Filters filters) {
        // Sets the mode first so the slider has the right maximum before the stored thumbs are
        // applied.
        selectTimeOption(filters.getFilterMode());

        if (filters.getFilterMode() == 0) {
            // A single duration sets both thumbs to it; otherwise a min, when present, sets the
            // range.
            if (filters.getDuration() != null) {
                setThumbs(filters.getDuration(), filters.getDuration());
            } else if (filters.getDurationMin() != null) {
                setThumbs(filters.getDurationMin(), filters.getDurationMax());
            }
        } else if (filters.getFilterMode() == 1) {
            if (filters.getDuration() != null) {
                setThumbs(filters.getDuration(), filters.getDuration());
            } else if (filters.getDurationMin() != null) {
                // Caps the upper thumb at the weekend maximum: a stored range of 2 to 10 becomes 2
                // to 5.
                setThumbs(filters.getDurationMin(), filters.getDurationMax() > MAX_WEEKEND_DURATION ?
                        MAX_WEEKEND_DURATION : filters.getDurationMax());
            }
        } else if (filters.getFilterMode() == 2 && filters.getDateStart() != null) {
            Date dateStart;
            // Stored yyyy-MM-dd dates are turned into times and shown; on a parse failure the
            // trace is printed and the label and range stay as they were.
            try {
                dateStart = DATE_FORMAT_PARSE.parse(filters.getDateStart());
                Date dateEnd = DATE_FORMAT_PARSE.parse(filters.getDateEnd());
                setDateRangeText(dateStart.getTime(), dateEnd.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (filters.getDatesFuzzy() != null) {
                switchCompatFuzzyDates.setChecked(filters.getDatesFuzzy());
            }

            if (filters.getDatesExact() != null) {
                // The flexible switch shows the inverse of the exact flag, matching getFilter.
                switchCompatFlexibleDates.setChecked(!filters.getDatesExact());
            }
        }

        // All day switches are cleared, then set from the stored list; a null or empty list checks
        // all seven, the reverse of getFilter turning seven checked days into an empty list.
        switchCompatMonday.setChecked(false);
        switchCompatTuesday.setChecked(false);
        switchCompatWednesday.setChecked(false);
        switchCompatThursday.setChecked(false);
        switchCompatFriday.setChecked(false);
        switchCompatSaturday.setChecked(false);
        switchCompatSunday.setChecked(false);

        if (filters.getDepartX() != null && !filters.depart_X.isEmpty()) {
            List<String> departX = filters.getDepartX();

            if (departX.contains(DAYS[0])) {
                switchCompatMonday.setChecked(true);
            }

            if (departX.contains(DAYS[1])) {
                switchCompatTuesday.setChecked(true);
            }

            if (departX.contains(DAYS[2])) {
                switchCompatWednesday.setChecked(true);
            }

            if (departX.contains(DAYS[3])) {
                switchCompatThursday.setChecked(true);
            }

            if (departX.contains(DAYS[4])) {
                switchCompatFriday.setChecked(true);
            }

            if (departX.contains(DAYS[5])) {
                switchCompatSaturday.setChecked(true);
            }

            if (departX.contains(DAYS[6])) {
                switchCompatSunday.setChecked(true);
            }
        } else {
            switchCompatMonday.setChecked(true);
            switchCompatTuesday.setChecked(true);
            switchCompatWednesday.setChecked(true);
            switchCompatThursday.setChecked(true);
            switchCompatFriday.setChecked(true);
            switchCompatSaturday.setChecked(true);
            switchCompatSunday.setChecked(true);
        }
    }

    private void setThumbs(int start, int end) {
        multiSliderDuration.getThumb(0).setValue(start);
        multiSliderDuration.getThumb(1).setValue(end);
    }

    /**
     * Builds a fresh Filters from the current mode only: fields of the other modes are left unset.
     */
    public Filters getFilter() {
        Filters filters = new Filters();

        filters.setFilterMode(mode);

        if (mode == 0) {
            int min = minDurationAny;
            int max = maxDurationAny;

            // For example thumbs 5 and 5 give duration 5, 1 and 30 give no duration, and 3 and 10
            // give min 3 and max 10.
            if (min == max) {
                filters.setDuration(min);
            } else if (min == MIN_ANY_DURATION && max == MAX_ANY_DURATION) {
                // full range means no duration filter
            } else {
                filters.setDurationMin(min);
                filters.setDurationMax(max);
            }

            Converters.TypedStringList depart_X = new Converters.TypedStringList();

            if (switchCompatMonday.isChecked()) {
                depart_X.add(DAYS[0]);
            }
            if (switchCompatTuesday.isChecked()) {
                depart_X.add(DAYS[1]);
            }
            if (switchCompatWednesday.isChecked()) {
                depart_X.add(DAYS[2]);
            }
            if (switchCompatThursday.isChecked()) {
                depart_X.add(DAYS[3]);
            }
            if (switchCompatFriday.isChecked()) {
                depart_X.add(DAYS[4]);
            }
            if (switchCompatSaturday.isChecked()) {
                depart_X.add(DAYS[5]);
            }
            if (switchCompatSunday.isChecked()) {
                depart_X.add(DAYS[6]);
            }


            // All seven days checked means no day restriction, so the list is stored empty.
            if (depart_X.size() == DAYS.length) {
                depart_X.clear();
            }

            filters.setDepartX(depart_X);
        } else if (mode == 1) {
            int min = minDurationWeekend;
            int max = maxDurationWeekend;

            if (min == max) {
                filters.setDuration(min);
            } else if (min == MIN_WEEKEND_DURATION && max == MAX_WEEKEND_DURATION) {
                // full range means no duration filter
            } else {
                filters.setDurationMin(min);
                filters.setDurationMax(max);
            }

            // Weekend mode reads only the Thursday, Friday and Saturday switches, the ones left
            // visible in that mode; the list is not cleared when all three are on.
            Converters.TypedStringList depart_X = new Converters.TypedStringList();

            if (switchCompatThursday.isChecked()) {
                depart_X.add(DAYS[3]);
            }
            if (switchCompatFriday.isChecked()) {
                depart_X.add(DAYS[4]);
            }
            if (switchCompatSaturday.isChecked()) {
                depart_X.add(DAYS[5]);
            }

            filters.setDepartX(depart_X);
        } else if (mode == 2) {
            // Converts both times to yyyy-MM-dd in the default time zone, adding 1 to the
            // zero-based Calendar month and padding, so month 3 and day 5 become "03" and "05".
            if (dateStart != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateStart);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                String start = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

                calendar.setTimeInMillis(dateEnd);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);

                String end = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

                filters.setDateStart(start);
                filters.setDateEnd(end);
            }

            // The switch states are written even when no range was picked; exact is the inverse of
            // the flexible switch.
            filters.setDatesFuzzy(switchCompatFuzzyDates.isChecked());
            filters.setDatesExact(!switchCompatFlexibleDates.isChecked());
        }

        return filters;
    }

    public boolean isValid() {
        // Either date switch turned on without a picked start date makes the filter invalid; with
        // no switch on, a missing range is still valid.
        if (dateStart == null && (switchCompatFuzzyDates.isChecked() || switchCompatFlexibleDates.isChecked()))
            return false;
        return true;
    }


}
