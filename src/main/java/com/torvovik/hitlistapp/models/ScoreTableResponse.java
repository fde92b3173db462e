/*
 * Reads a score table reply whose table key holds an array, with each element parsed into a Table
 * row.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "table"
})
public class ScoreTableResponse {

    // Null, not empty, when the key is missing, so callers check for null before iterating.
    @JsonProperty("table")
    private List<Table> table = null;

    @JsonProperty("table")
    public List<Table> getTable() {
        return table;
    }

    @JsonProperty("table")
    public void setTable(List<Table> table) {
        this.table = table;
    }
}
