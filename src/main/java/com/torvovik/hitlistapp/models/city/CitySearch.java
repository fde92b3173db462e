/*
 * Wraps a JSON object whose cities key holds a list of HitlistCity, each carrying the full City,
 * count and hitlist fields.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CitySearch {

    /**
     * Null when the key is missing; unknown keys are ignored.
     */
    @JsonProperty("cities")
    private List<HitlistCity> cities;

    @JsonProperty("cities")
    public List<HitlistCity> getCities() {
        return cities;
    }

    @JsonProperty("cities")
    public void setCities(List<HitlistCity> cities) {
        this.cities = cities;
    }

}
