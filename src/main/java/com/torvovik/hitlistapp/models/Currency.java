/*
 * Maps an API currency entry with a code and a title through Jackson. Unknown properties are
 * ignored, and a null code or title is left out when it is written back as JSON.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Serializable because the currency picker keeps its header and currency rows in one
 * List<Serializable>.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "code",
        "title"
})
public class Currency implements Serializable {

    // Both fields stay null when the API omits them, and the getters return them as they are.
    @JsonProperty("code")
    private String code;
    @JsonProperty("title")
    private String title;

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }
}
