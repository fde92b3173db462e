/*
 * Wraps a JSON response whose results array holds Carrier items. Further fields come from
 * HasMoreResponse, and unknown keys are ignored.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.flights.Carrier;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "results"
})
@JsonIgnoreProperties(ignoreUnknown = true)

public class CarriersResponse extends HasMoreResponse {

    // Stays null, not an empty list, when the response has no results key, so callers must check
    // before iterating.
    @JsonProperty("results")
    private List<Carrier> results = null;

    @JsonProperty("results")
    public List<Carrier> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<Carrier> results) {
        this.results = results;
    }
}
