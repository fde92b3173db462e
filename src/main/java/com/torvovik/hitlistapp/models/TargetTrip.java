/*
 * Adds description and destination_city to the list fields it inherits and changes only the
 * reported type, so one object serves both as a search result and as a trip. Its property order
 * puts these two keys first when written, ahead of the inherited ones.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A trip: a list with a description and, when it has a single destination, that city.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "description",
        "destination_city"
})
public class TargetTrip extends ExploreList {

    @JsonProperty("description")
    private String description;
    @JsonProperty("destination_city")
    private String destinationCity;

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("destination_city")
    public String getDestinationCity() {
        return destinationCity;
    }

    @JsonProperty("destination_city")
    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    // Overrides the parent's value of list; like the parent's method, it is kept out of JSON
    // because it is derived, not stored.
    @JsonIgnore
    @Override
    public String getType() {
        return "trip";
    }
}
