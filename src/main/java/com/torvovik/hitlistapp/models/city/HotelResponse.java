/*
 * One page of hotels from JSON: more_available, offset and limit describe the page, and results
 * fills the hotels list. Unlike CitiesResponse and CityDeals, it does not extend HasMoreResponse
 * and declares its paging fields itself.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"more_available", "offset", "results", "limit"})
public class HotelResponse {

    // Boxed like offset and limit, so each stays null when its key is absent.
    @JsonProperty("more_available")
    private Boolean moreAvailable;

    @JsonProperty("offset")
    private Integer offset;

    // Stored as hotels although the JSON key is results.
    @JsonProperty("results")
    private List<Hotel> hotels = null;

    @JsonProperty("limit")
    private Integer limit;

    // Jackson uses this no-argument constructor, so it must remain beside the four-argument one.
    public HotelResponse() {
    }

    // Sets all four fields as given, without checks; null arguments stay null.
    public HotelResponse(Boolean moreAvailable, Integer offset,
                         List<Hotel> hotels, Integer limit) {


        this.moreAvailable = moreAvailable;
        this.offset = offset;
        this.hotels = hotels;
        this.limit = limit;
    }

    @JsonProperty("more_available")
    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    @JsonProperty("more_available")
    public void setMoreAvailable(Boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    @JsonProperty("offset")
    public Integer getOffset() {
        return offset;
    }

    @JsonProperty("offset")
    public void setOffset(Integer offset) {
        this.offset = offset;
    }


    @JsonProperty("results")
    public List<Hotel> getHotels() {
        return hotels;
    }

    @JsonProperty("results")
    public void setHotels(List<Hotel> hotels) {
        this.hotels = hotels;
    }
    @JsonProperty("limit")
    public Integer getLimit() {
        return limit;
    }

    @JsonProperty("limit")
    public void setLimit(Integer limit) {
        this.limit = limit;
    }


}
