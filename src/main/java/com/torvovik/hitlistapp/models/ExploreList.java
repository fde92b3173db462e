/*
 * Binds a list item from JSON with the keys id, title, subtitle and photo, and exposes it through
 * SearchResultInterface alongside other results. The three interface methods are derived from the
 * stored fields and are marked to stay out of JSON. Writing the object back therefore emits only
 * the four stored keys, with nulls left out.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "subtitle",
        "photo"
})
public class ExploreList implements SearchResultInterface, Serializable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("photo")
    private String photo;

    public ExploreList() {
    }

    // Sets only the title; id, subtitle and photo stay null until their setters are called or JSON
    // fills them.
    public ExploreList(String title) {
        this.title = title;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @JsonProperty("photo")
    public String getPhoto() {
        return photo;
    }

    @JsonProperty("photo")
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "list";
    }

    @JsonIgnore
    @Override
    public String getThumbnail() {
        return photo;
    }

    @JsonIgnore
    @Override
    public String getStringId() {
        // String.valueOf takes the Integer as an Object, so id 42 gives 42 as text, and a null id
        // gives the four-letter text null rather than a null reference.
        return String.valueOf(id);
    }
}
