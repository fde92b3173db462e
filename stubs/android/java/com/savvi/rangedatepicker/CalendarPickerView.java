// Stands in for the rangedatepicker library's CalendarPickerView: a scrolling list of months whose
// day cells the user taps to pick a date range.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        RANGE
    }

    public interface OnDateSelectedListener {

        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private final List<Calendar> months = new ArrayList<Calendar>();
    private final Set<Long> deactivatedDays = new HashSet<Long>();
    private final MonthAdapter adapter = new MonthAdapter();

    // Days are kept as the millis of their local midnight.
    private long minDay;
    private long maxDay;
    private Long rangeStart;
    private Long rangeEnd;

    private SelectionMode selectionMode;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context) {
        super(context);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the months from minDate's to maxDate's; the days from minDate to maxDate, both
     * included, can be picked. Any selection is dropped.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // Here maxDate's own day is selectable, and a minDate after maxDate just leaves the list
        // empty. The library, like the TimesSquare picker it comes from, treats maxDate as
        // exclusive and throws IllegalArgumentException when minDate is after maxDate.
        minDay = dayStart(minDate.getTime()).getTimeInMillis();
        maxDay = dayStart(maxDate.getTime()).getTimeInMillis();
        rangeStart = null;
        rangeEnd = null;
        months.clear();
        Calendar month = dayStart(minDay);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.getTimeInMillis() <= maxDay) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        setAdapter(adapter);
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /**
         * Selects the date and scrolls to its month.
         */
        public FluentInitializer withSelectedDate(Date date) {
            selectDate(date);
            Calendar day = dayStart(date.getTime());
            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && months.get(i).get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                    setSelection(i);
                }
            }
            return this;
        }
    }

    public void deactivateDates(List<Date> dates) {
        for (Date date : dates) {
            deactivatedDays.add(dayStart(date.getTime()).getTimeInMillis());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A date after a lone start ends the range; any other date starts a new one.
     */
    public void selectDate(Date date) {
        // This stub has no bounds check, so a date before minDate or after maxDate is still
        // selected. The library throws IllegalArgumentException for such a date, from here and
        // from withSelectedDate.
        long day = dayStart(date.getTime()).getTimeInMillis();
        if (rangeStart == null || rangeEnd != null || day <= rangeStart) {
            rangeStart = day;
            rangeEnd = null;
        } else {
            rangeEnd = day;
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSelectedDates() {
        rangeStart = null;
        rangeEnd = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Every day of the range, first to last, each at its midnight; empty when nothing is selected.
     */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<Date>();
        if (rangeStart == null) {
            return dates;
        }
        Calendar day = dayStart(rangeStart);
        long last = rangeEnd != null ? rangeEnd : rangeStart;
        while (day.getTimeInMillis() <= last) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private boolean inRange(long day) {
        return rangeStart != null && day >= rangeStart && day <= (rangeEnd != null ? rangeEnd : rangeStart);
    }

    private static Calendar dayStart(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private TextView dayCell(final long day, int dayOfMonth) {
        TextView cell = cell(String.valueOf(dayOfMonth));
        boolean selectable = day >= minDay && day <= maxDay && !deactivatedDays.contains(day);
        if (inRange(day)) {
            cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            cell.setTextColor(Color.WHITE);
        } else if (!selectable) {
            cell.setTextColor(Color.LTGRAY);
        }
        if (selectable) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date date = new Date(day);
                    selectDate(date);
                    // Only a tap reaches the listener, and this stub never calls onDateUnselected.
                    // The library calls onDateUnselected for the old range's ends when a new range
                    // replaces them.
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                }
            });
        }
        return cell;
    }

    private LinearLayout addWeek(LinearLayout monthView) {
        LinearLayout week = new LinearLayout(getContext());
        monthView.addView(week);
        return week;
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A month: its name, a row of weekday names, then its weeks, each day a cell.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Calendar month = months.get(position);
            LinearLayout monthView = new LinearLayout(getContext());
            monthView.setOrientation(LinearLayout.VERTICAL);

            TextView title = cell(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
            title.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            monthView.addView(title);

            int firstDayOfWeek = month.getFirstDayOfWeek();
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            LinearLayout week = addWeek(monthView);
            for (int i = 0; i < 7; i++) {
                week.addView(cell(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]));
            }

            Calendar day = (Calendar) month.clone();
            int column = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
            week = addWeek(monthView);
            for (int i = 0; i < column; i++) {
                week.addView(cell(""));
            }
            while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                if (column == 7) {
                    week = addWeek(monthView);
                    column = 0;
                }
                week.addView(dayCell(day.getTimeInMillis(), day.get(Calendar.DAY_OF_MONTH)));
                column++;
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            for (; column < 7; column++) {
                week.addView(cell(""));
            }
            return monthView;
        }
    }
}
