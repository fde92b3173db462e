/*
 * Filter settings for deals, read from and written to JSON under snake_case keys. They hold a sort
 * order, a trip length given as one value or as a min and max, a date range, and a depart_X list
 * held as Converters.TypedStringList. Unknown keys are ignored on read, and with no NON_NULL rule,
 * unset fields are written as JSON null.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import com.torvovik.hitlistapp.utils.db.Converters;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DealFilters {

    @JsonProperty("order")
    public String order;
    /**
     * The duration fields are boxed Integer, so an absent value stays null instead of becoming 0.
     */
    @JsonProperty("duration")
    public Integer duration;
    @JsonProperty("duration_min")
    public Integer duration_min;
    @JsonProperty("duration_max")
    public Integer duration_max;
    /**
     * Dates stay as raw strings; nothing here parses them or checks their format.
     */
    @JsonProperty("date_start")
    public String date_start;
    @JsonProperty("date_end")
    public String date_end;
    @JsonProperty("depart_X")
    public Converters.TypedStringList depart_X;

    @JsonProperty("order")
    public String getOrder() {
        return order;
    }

    @JsonProperty("order")
    public void setOrder(String order) {
        this.order = order;
    }

    @JsonProperty("duration")
    public Integer getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * The annotation pins this camelCase accessor to "duration_min"; without it, Jackson would
     * expose a second property named durationMin.
     */
    @JsonProperty("duration_min")
    public Integer getDurationMin() {
        return duration_min;
    }

    @JsonProperty("duration_min")
    public void setDurationMin(Integer durationMin) {
        this.duration_min = durationMin;
    }

    @JsonProperty("duration_max")
    public Integer getDurationMax() {
        return duration_max;
    }

    @JsonProperty("duration_max")
    public void setDurationMax(Integer durationMax) {
        this.duration_max = durationMax;
    }

    @JsonProperty("date_start")
    public String getDateStart() {
        return date_start;
    }

    @JsonProperty("date_start")
    public void setDateStart(String dateStart) {
        this.date_start = dateStart;
    }

    @JsonProperty("date_end")
    public String getDateEnd() {
        return date_end;
    }

    @JsonProperty("date_end")
    public void setDateEnd(String dateEnd) {
        this.date_end = dateEnd;
    }

    @JsonProperty("depart_X")
    public Converters.TypedStringList getDepartX() {
        return depart_X;
    }

    @JsonProperty("depart_X")
    public void setDepartX(Converters.TypedStringList departX) {
        this.depart_X = departX;
    }


}
