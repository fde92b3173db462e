/*
 * Holds search filter choices (ordering, trip duration, date range, departure days and
 * date-matching flags) and turns them into request parameters through getMap. isEmpty and isValid
 * test the current choices, and equals identifies an instance only by the creation timestamp that
 * the constructor sets. It extends DBFlow's BaseModel and is Serializable.
 */
package com.torvovik.hitlistapp.models;

import android.text.TextUtils;

import com.torvovik.hitlistapp.utils.db.Converters;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filters extends BaseModel implements Serializable {

    /**
     * Unlike ORDER_PRICE and ORDER_DATE, this value counts as no ordering in isEmpty, though
     * getMap still sends it.
     */
    public static final String ORDER_MAGIC = "default";

    public static final String ORDER_PRICE = "price";
    public static final String ORDER_DATE = "date";

    public long realId = 1;

    public String order;
    public Integer duration;
    public Integer duration_min;
    public Integer duration_max;
    public String date_start;
    public String date_end;
    public Converters.TypedStringList depart_X = null;
    public int filterMode = 0;
    public Boolean dates_exact;
    public Boolean dates_fuzzy;
    /**
     * Set to the construction time in milliseconds, and the only field that equals compares.
     */
    public long currentTime;

    public Filters() {
        realId = 1;
        currentTime = System.currentTimeMillis();
    }

    public long getRealId() {
        return realId;
    }

    public void setRealId(long realId) {
        this.realId = realId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDurationMin() {
        return duration_min;
    }

    public void setDurationMin(Integer duration_min) {
        this.duration_min = duration_min;
    }

    public Integer getDurationMax() {
        return duration_max;
    }

    public void setDurationMax(Integer duration_max) {
        this.duration_max = duration_max;
    }

    public String getDateStart() {
        return date_start;
    }

    public void setDateStart(String date_start) {
        this.date_start = date_start;
    }

    public String getDateEnd() {
        return date_end;
    }

    public void setDateEnd(String date_end) {
        this.date_end = date_end;
    }

    public Converters.TypedStringList getDepartX() {
        return depart_X;
    }

    public void setDepartX(Converters.TypedStringList depart_X) {
        this.depart_X = depart_X;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public Boolean getDatesExact() {
        return dates_exact;
    }

    public void setDatesExact(Boolean dates_exact) {
        this.dates_exact = dates_exact;
    }

    public Boolean getDatesFuzzy() {
        return dates_fuzzy;
    }

    public void setDatesFuzzy(Boolean dates_fuzzy) {
        this.dates_fuzzy = dates_fuzzy;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * order counts as unset unless it is exactly "date" or "price". For example, order "default"
     * with every other field null or empty gives true, while order "price" alone gives false.
     * filterMode, realId and currentTime are not checked.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(order) || (!order.equals(ORDER_DATE) && !order.equals(ORDER_PRICE)))
                && duration == null && duration_min == null && duration_max == null
                && (depart_X == null || depart_X.isEmpty())
                && TextUtils.isEmpty(date_start) && TextUtils.isEmpty(date_end)
                && dates_fuzzy == null && dates_exact == null;
    }

    /**
     * Only set fields become entries. For example, order "price", duration 7 and depart_X holding
     * "mon" and "fri" give order=price, duration=7, depart_mon=1 and depart_fri=1.
     */
    public HashMap<String, String> getMap() {
        HashMap<String, String> filterMap = new HashMap<>();


        if (!TextUtils.isEmpty(getOrder())) {
            filterMap.put("order", getOrder());
        }

        if (getDuration() != null) {
            filterMap.put("duration", String.valueOf(getDuration()));
        }
        if (getDurationMin() != null) {
            filterMap.put("duration_min", String.valueOf(getDurationMin()));
        }
        if (getDurationMax() != null) {
            filterMap.put("duration_max", String.valueOf(getDurationMax()));
        }



        if (!TextUtils.isEmpty(getDateStart())) {
            filterMap.put("date_start", getDateStart());
        }
        if (!TextUtils.isEmpty(getDateEnd())) {
            filterMap.put("date_end", getDateEnd());
        }
        if (getDepartX() != null && !getDepartX().isEmpty()) {
            // Each day becomes its own key with the value "1", so a day listed twice yields one
            // entry.
            for (String day : depart_X) {
                filterMap.put("depart_" + day, "1");
            }
        }

        // The Booleans are sent as the strings "true" or "false".
        if (getDatesFuzzy() != null) {
            filterMap.put("dates_fuzzy", String.valueOf(getDatesFuzzy()));
        }

        if (getDatesExact() != null) {
            filterMap.put("dates_exact", String.valueOf(getDatesExact()));
        }

        return filterMap;
    }

    /**
     * A non-empty date_start is enough. Otherwise dates_exact must be null or true and dates_fuzzy
     * must be null or false, so no date_start with dates_fuzzy true gives false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(date_start) || ((dates_exact == null || dates_exact == true)
                && (dates_fuzzy==null || dates_fuzzy == false));
    }

    @Override
    public boolean equals(Object o) {
        // Two Filters are equal only when their currentTime values match, whatever their other
        // fields hold, and a non-Filters object or null is never equal.
        return o instanceof Filters && ((Filters)o).getCurrentTime()==getCurrentTime();
    }
}
