/*
 * Holds three paging values read from a list reply. Each field is boxed, so a key the server
 * leaves out stays null rather than false or 0, and that null is dropped again when the object is
 * written.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Paging fields shared by the list responses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "more_available",
        "limit",
        "offset"
})
public class HasMoreResponse {

    @JsonProperty("more_available")
    private Boolean moreAvailable;
    @JsonProperty("limit")
    private Integer limit;
    @JsonProperty("offset")
    private Integer offset;

    // Returns the Boolean itself; testing it directly in an if unboxes it and throws
    // NullPointerException when more_available was absent.
    @JsonProperty("more_available")
    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    @JsonProperty("more_available")
    public void setMoreAvailable(Boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    @JsonProperty("limit")
    public Integer getLimit() {
        return limit;
    }

    @JsonProperty("limit")
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @JsonProperty("offset")
    public Integer getOffset() {
        return offset;
    }

    @JsonProperty("offset")
    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
