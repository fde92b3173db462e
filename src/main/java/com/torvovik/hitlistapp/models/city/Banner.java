/*
 * Holds four text fields read from a city banner object: title, banner, link and link_display.
 * Each is null when its key is missing and is omitted again when written. Unknown keys are
 * skipped, and Serializable lets it be carried inside Java-serialized objects.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "title",
        "banner",
        "link",
        "link_display"
})
public class Banner implements Serializable {

    @JsonProperty("title")
    private String title;
    // The banner key is kept as a plain string; nothing here loads or checks it.
    @JsonProperty("banner")
    private String banner;
    @JsonProperty("link")
    private String link;
    // Bound separately from link; nothing ties the two, so either can be null alone.
    @JsonProperty("link_display")
    private String linkDisplay;

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("banner")
    public String getBanner() {
        return banner;
    }

    @JsonProperty("banner")
    public void setBanner(String banner) {
        this.banner = banner;
    }

    @JsonProperty("link")
    public String getLink() {
        return link;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.link = link;
    }

    @JsonProperty("link_display")
    public String getLinkDisplay() {
        return linkDisplay;
    }

    @JsonProperty("link_display")
    public void setLinkDisplay(String linkDisplay) {
        this.linkDisplay = linkDisplay;
    }
}
