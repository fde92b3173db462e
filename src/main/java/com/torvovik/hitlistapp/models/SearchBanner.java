/*
 * Binds a search banner from JSON: a title, an action string, an optional target trip and a list
 * of photos. Each is null when its key is missing and is left out again when written.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.explore.Photo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "title",
        "action",
        "target_trip",
        "photos"
})
public class SearchBanner {

    @JsonProperty("title")
    private String title;
    // Kept as plain text; nothing here limits which actions are valid.
    @JsonProperty("action")
    private String action;
    // Parsed as a TargetTrip, so it carries the inherited id, title and photo and reports its type
    // as trip.
    @JsonProperty("target_trip")
    private TargetTrip targetTrip;
    // Each element becomes an explore Photo; the list is null rather than empty when photos is
    // absent.
    @JsonProperty("photos")
    private List<Photo> photos = null;

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("action")
    public String getAction() {
        return action;
    }

    @JsonProperty("action")
    public void setAction(String action) {
        this.action = action;
    }

    @JsonProperty("target_trip")
    public TargetTrip getTargetTrip() {
        return targetTrip;
    }

    @JsonProperty("target_trip")
    public void setTargetTrip(TargetTrip targetTrip) {
        this.targetTrip = targetTrip;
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
