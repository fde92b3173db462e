/*
 * Binds one hotel entry from JSON: a name, a link and a list of photos parsed into the explore
 * Photo type. Unknown keys are skipped, and null fields are left out when written.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.explore.Photo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "link",
        "photos"
})
public class Hotel {

    @JsonProperty("name")
    private String name;
    // Kept as a plain string; no URL check happens here.
    @JsonProperty("link")
    private String link;
    // Null rather than empty when photos is absent, so callers check before iterating.
    @JsonProperty("photos")
    private List<Photo> photos = null;

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("link")
    public String getLink() {
        return link;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.link = link;
    }

    @JsonProperty("photos")
    public List<Photo> getPhotos() {
        return photos;
    }

    @JsonProperty("photos")
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
