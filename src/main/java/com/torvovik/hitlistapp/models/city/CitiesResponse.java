/*
 * Has the same shape as the explore response, but its results key holds City objects. Paging comes
 * from HasMoreResponse, nulls are dropped on write and unknown keys are ignored on read.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.HasMoreResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"results", "order_id"})
public class CitiesResponse extends HasMoreResponse {

    // Null when the key is missing, so callers must check it before iterating.
    @JsonProperty("results")
    private List<City> results;

    @JsonProperty("results")
    public List<City> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<City> results) {
        this.results = results;
    }

}
