/*
 * Wraps a JSON response whose results array holds HitlistCity items. Further fields come from
 * HasMoreResponse, and unknown keys are ignored.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "results",
    "order_id"
})
@JsonIgnoreProperties(ignoreUnknown = true)

public class DealsCityResponse extends HasMoreResponse {

    // Null rather than empty when results is absent, so callers check before iterating.
    @JsonProperty("results")
    private List<HitlistCity> results = null;

    @JsonProperty("results")
    public List<HitlistCity> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<HitlistCity> results) {
        this.results = results;
    }
}
