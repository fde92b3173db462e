/*
 * Holds a country read from JSON by Jackson and also serves it as a search result. The
 * SearchResultInterface methods map onto its fields: name as title, icon as thumbnail and isoCode
 * as the string id. Because it is Serializable, its fields, including the card photo list, must
 * hold serializable values for an instance to be serialized.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.explore.Photo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "iso_code",
    "slug",
    "name",
    "icon",
    "card",
    "continent",
    "destinations_count"
})
@JsonIgnoreProperties(ignoreUnknown = true)

public class Country implements SearchResultInterface, Serializable {

    @JsonProperty("iso_code")
    private String isoCode;
    @JsonProperty("slug")
    private String slug;
    @JsonProperty("name")
    private String name;
    @JsonProperty("icon")
    private String icon;
    // Null rather than empty when the card key is absent, and NON_NULL then leaves it out on
    // writing.
    @JsonProperty("card")
    private List<Photo> card = null;
    @JsonProperty("continent")
    private String continent;
    // Boxed, so an absent count reads as null rather than 0.
    @JsonProperty("destinations_count")
    private Integer destinationsCount;

    @JsonProperty("iso_code")
    public String getIsoCode() {
        return isoCode;
    }

    @JsonProperty("iso_code")
    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("slug")
    public void setSlug(String slug) {
        this.slug = slug;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        // A country has no subtitle, so callers get null and must handle it.
        return null;
    }

    @JsonProperty("card")
    public List<Photo> getCard() {
        return card;
    }

    @JsonProperty("card")
    public void setCard(List<Photo> card) {
        this.card = card;
    }

    @JsonProperty("continent")
    public String getContinent() {
        return continent;
    }

    @JsonProperty("continent")
    public void setContinent(String continent) {
        this.continent = continent;
    }

    @JsonProperty("destinations_count")
    public Integer getDestinationsCount() {
        return destinationsCount;
    }

    @JsonProperty("destinations_count")
    public void setDestinationsCount(Integer destinationsCount) {
        this.destinationsCount = destinationsCount;
    }

    // Continent overrides this with "continent", so code that sorts results by type sees the two
    // as different even though they share every field.
    @Override
    public String getType() {
        return "country";
    }

    @Override
    public String getThumbnail() {
        return icon;
    }

    // The ISO code doubles as the id, so countries are told apart by isoCode, which is null if the
    // key was absent.
    @Override
    public String getStringId() {
        return isoCode;
    }
}
