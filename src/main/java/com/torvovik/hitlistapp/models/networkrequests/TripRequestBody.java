/*
 * Request body for a trip. It holds a title, a destination given as a city, country, continent or
 * list string, a min and max in days, a depart_dow integer list, depart and return date bounds, a
 * private flag and a dates_fuzzy flag. Every field starts null and, under NON_NULL, stays out of
 * the JSON until set, so callers send only what they fill in. Unknown keys are ignored when this
 * is read back.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TripRequestBody {

    public String title;

    public String flights_to_city;
    public String flights_to_country;
    public String flights_to_continent;
    public String flights_to_list;

    /**
     * Boxed Integer and Boolean fields let null mean "not given", and NON_NULL then drops them
     * from the output.
     */
    public Integer duration_days_min;
    public Integer duration_days_max;

    /**
     * Typed as ArrayList rather than List, so the setter accepts only that concrete class.
     */
    public ArrayList<Integer> depart_dow;

    /**
     * Dates are plain strings, passed through without parsing or checking, and the min and max
     * pairs are not compared with each other here.
     */
    public String depart_on_date_min;
    public String return_on_date_min;

    @JsonProperty("private")
    public Boolean prv; // "private" is a reserved word in java!
    public Boolean dates_fuzzy;

    public String depart_on_date_max;
    public String return_on_date_max;

    /**
     * Accessors keep the underscores so that Jackson derives the same key from them as from the
     * public field. Renaming one to camelCase would add a second key, such as flightsToCity,
     * beside the original.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlights_to_city() {
        return flights_to_city;
    }

    public void setFlights_to_city(String flights_to_city) {
        this.flights_to_city = flights_to_city;
    }

    public String getFlights_to_country() {
        return flights_to_country;
    }

    public void setFlights_to_country(String flights_to_country) {
        this.flights_to_country = flights_to_country;
    }

    public String getFlights_to_continent() {
        return flights_to_continent;
    }

    public void setFlights_to_continent(String flights_to_continent) {
        this.flights_to_continent = flights_to_continent;
    }

    public String getFlights_to_list() {
        return flights_to_list;
    }

    public void setFlights_to_list(String flights_to_list) {
        this.flights_to_list = flights_to_list;
    }

    public Integer getDuration_days_min() {
        return duration_days_min;
    }

    public void setDuration_days_min(Integer duration_days_min) {
        this.duration_days_min = duration_days_min;
    }

    public Integer getDuration_days_max() {
        return duration_days_max;
    }

    public void setDuration_days_max(Integer duration_days_max) {
        this.duration_days_max = duration_days_max;
    }

    public ArrayList<Integer> getDepart_dow() {
        return depart_dow;
    }

    public void setDepart_dow(ArrayList<Integer> depart_dow) {
        this.depart_dow = depart_dow;
    }

    public String getDepart_on_date_min() {
        return depart_on_date_min;
    }

    public void setDepart_on_date_min(String depart_on_date_min) {
        this.depart_on_date_min = depart_on_date_min;
    }

    public String getReturn_on_date_min() {
        return return_on_date_min;
    }

    public void setReturn_on_date_min(String return_on_date_min) {
        this.return_on_date_min = return_on_date_min;
    }

    /**
     * The getter and setter repeat the "private" name that the field carries, keeping all three
     * accessors on one JSON key.
     */
    @JsonProperty("private")
    public Boolean getPrv() {
        return prv;
    }

    @JsonProperty("private")
    public void setPrv(Boolean prv) {
        this.prv = prv;
    }

    public Boolean getDates_fuzzy() {
        return dates_fuzzy;
    }

    public void setDates_fuzzy(Boolean dates_fuzzy) {
        this.dates_fuzzy = dates_fuzzy;
    }

    public String getDepart_on_date_max() {
        return depart_on_date_max;
    }

    public void setDepart_on_date_max(String depart_on_date_max) {
        this.depart_on_date_max = depart_on_date_max;
    }

    public String getReturn_on_date_max() {
        return return_on_date_max;
    }

    public void setReturn_on_date_max(String return_on_date_max) {
        this.return_on_date_max = return_on_date_max;
    }

}
