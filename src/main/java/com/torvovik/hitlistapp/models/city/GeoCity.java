/*
 * A search result for a place parsed from JSON. Its title and subtitle come from splitting
 * long_name at commas, not from keys of their own. Jackson fills long_name by calling setLongName,
 * so the split runs during parsing. Its type is geocity and it never has a thumbnail.
 */
package com.torvovik.hitlistapp.models.city;

import android.text.TextUtils;

import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"canonical_name", "long_name", "mapped_city"})
public class GeoCity implements SearchResultInterface, Serializable {

    @JsonProperty("canonical_name")
    private String canonicalName;
    @JsonProperty("long_name")
    private String longName;
    @JsonProperty("mapped_city")
    private String mappedCity;

    // Start as empty strings, not null, and keep their current values when long_name is null or
    // empty.
    private String title = "", subtitle = "";

    public GeoCity() {
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;

        if (!TextUtils.isEmpty(longName)){
            try {
                // Example: "A, B, C" gives title "A" and subtitle "B"; any part after the second
                // comma is dropped.
                title = longName.split(",")[0].trim();
                // With no comma the split has one element, so index 1 throws. The catch below then
                // keeps the title already set and the old subtitle.
                subtitle = longName.split(",")[1].trim();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getMappedCity() {
        return mappedCity;
    }

    public void setMappedCity(String mappedCity) {
        this.mappedCity = mappedCity;
    }

    @Override
    public String getStringId() {
        return canonicalName;
    }

    @Override
    public String getType() {
        return "geocity";
    }

    @Override
    public String getThumbnail() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
}
