/*
 * Three integer counts, cities, progress and countries, read from and written to JSON under these
 * keys; nulls are dropped on write and unknown keys are ignored on read. Implementing Serializable
 * lets it pass through Java serialization, which works because each field is an Integer.
 */
package com.torvovik.hitlistapp.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "cities",
        "progress",
        "countries"
})
public class Scores implements Serializable {
    @JsonProperty("cities")
    private Integer cities;
    // progress is a bare integer, and nothing here bounds its range.
    @JsonProperty("progress")
    private Integer progress;
    @JsonProperty("countries")
    private Integer countries;

    @JsonProperty("cities")
    public Integer getCities() {
        return cities;
    }

    @JsonProperty("cities")
    public void setCities(Integer cities) {
        this.cities = cities;
    }

    @JsonProperty("progress")
    public Integer getProgress() {
        return progress;
    }

    @JsonProperty("progress")
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    @JsonProperty("countries")
    public Integer getCountries() {
        return countries;
    }

    @JsonProperty("countries")
    public void setCountries(Integer countries) {
        this.countries = countries;
    }

}
