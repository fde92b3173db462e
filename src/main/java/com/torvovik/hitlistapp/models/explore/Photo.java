/*
 * Holds three image URL strings plus a citation and a link read from JSON, and picks one of the
 * three URLs through getBestBigPictureUrl without changing any field.
 */
package com.torvovik.hitlistapp.models.explore;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "thumb",
        "details",
        "bannercard",
        "citation",
        "link"
})
public class Photo implements Serializable {

    // thumb, details and bannercard are each optional, and getBestBigPictureUrl falls back across
    // them in a fixed order.
    @JsonProperty("thumb")
    private String thumb;
    @JsonProperty("details")
    private String details;
    @JsonProperty("bannercard")
    private String bannercard;
    @JsonProperty("citation")
    private String citation;
    @JsonProperty("link")
    private String link;

    @JsonProperty("thumb")
    public String getThumb() {
        return thumb;
    }

    @JsonProperty("thumb")
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @JsonProperty("details")
    public String getDetails() {
        return details;
    }

    @JsonProperty("details")
    public void setDetails(String details) {
        this.details = details;
    }

    @JsonProperty("bannercard")
    public String getBannercard() {
        return bannercard;
    }

    @JsonProperty("bannercard")
    public void setBannercard(String bannercard) {
        this.bannercard = bannercard;
    }

    @JsonProperty("citation")
    public String getCitation() {
        return citation;
    }

    @JsonProperty("citation")
    public void setCitation(String citation) {
        this.citation = citation;
    }

    @JsonProperty("link")
    public String getLink() {
        return link;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.link = link;
    }

    // The largest size the photo has.
    @JsonIgnore
    public String getBestBigPictureUrl() {
        // details wins whenever it is non-null, even when it is an empty string, because only null
        // is checked.
        if (details != null) {
            return details;
        }
        // Without details, bannercard is used, and otherwise thumb. For example, details null,
        // bannercard null and thumb set gives thumb, while all three null gives null, so callers
        // must handle a null URL. The @JsonIgnore keeps the result out of written JSON.
        return bannercard != null ? bannercard : thumb;
    }
}
