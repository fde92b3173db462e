/*
 * Holds one JSON search hit. The type string says what kind of hit it is, and result keeps the
 * payload as an unparsed JsonNode. A separate typed view, set through setData, is not filled from
 * result by anything here. Unknown JSON keys are ignored on read, and null fields are dropped on
 * write.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "result",
    "type"
})
public class SearchResult {

    // Known values for type; nothing in this class checks type against them.
    public static final String TYPE_CONTINENT = "continent";
    public static final String TYPE_COUNTRY = "country";
    public static final String TYPE_CITY = "city";
    public static final String TYPE_GEOCITY = "geocity";
    public static final String TYPE_TRIP = "trip";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_BANNER = "banner";

    // Left as a raw tree so payloads of every type can share one class; callers pick a concrete
    // model based on type.
    @JsonProperty("result")
    private JsonNode result;
    @JsonProperty("type")
    private String type;

    // Not annotated, and nothing here derives it from result. It stays null until setData is
    // called.
    private SearchResultInterface searchResultInterface;

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("result")
    public JsonNode getResult() {
        return result;
    }

    @JsonProperty("result")
    public void setResult(JsonNode result) {
        this.result = result;
    }

    public SearchResultInterface getData() {
        return searchResultInterface;
    }

    public void setData(SearchResultInterface searchResultInterface) {
        this.searchResultInterface = searchResultInterface;
    }
}
