/*
 * One labelled link from an ExploreContent's links list, holding label, link and link_display as
 * strings read and written through Jackson.
 */
package com.torvovik.hitlistapp.models.explore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Extra keys in a link object are ignored rather than failing the whole reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "label",
        "link",
        "link_display"
})
public class Link {

    @JsonProperty("label")
    private String label;
    // link and link_display are separate values, and nothing here derives the display text from
    // the link, so either may be null on its own.
    @JsonProperty("link")
    private String link;
    @JsonProperty("link_display")
    private String linkDisplay;

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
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
