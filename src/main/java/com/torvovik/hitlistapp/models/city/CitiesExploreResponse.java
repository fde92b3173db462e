/*
 * Carries one page of explore results as a list of ExploreContent under the results key, with
 * paging data inherited from HasMoreResponse. Null fields are dropped on write and unknown keys
 * are skipped on read.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.HasMoreResponse;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"results", "order_id"})
public class CitiesExploreResponse extends HasMoreResponse {

    // Stays null, not empty, when the response has no results key.
    @JsonProperty("results")
    private List<ExploreContent> results;

    @JsonProperty("results")
    public List<ExploreContent> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<ExploreContent> results) {
        this.results = results;
    }

}
