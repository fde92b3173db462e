/*
 * Wraps a JSON response whose results array holds AppNotification items. Further fields come from
 * HasMoreResponse, and unknown keys are ignored.
 */
package com.torvovik.hitlistapp.models;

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

public class AppNotificationResponse extends HasMoreResponse {

    // Stays null, not an empty list, when the response has no results key, so callers must check
    // before iterating.
    @JsonProperty("results")
    private List<AppNotification> results = null;

    @JsonProperty("results")
    public List<AppNotification> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<AppNotification> results) {
        this.results = results;
    }
}
