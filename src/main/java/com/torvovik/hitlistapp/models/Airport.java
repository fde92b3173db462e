/*
 * Holds one airport parsed by Jackson from the API, with its codes, names, coordinates and city
 * images. It extends DBFlow's BaseModel so it can be saved and read as a database row. Unknown
 * JSON properties are ignored, and null fields are left out when it is written back as JSON.
 * getModelAdapter is hidden from Jackson, so a JSON round trip uses only the annotated properties.
 * Serializable allows Java serialization as long as every Photo in cityPhotos is serializable too.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.explore.Photo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * An airport, from the API and stored as a DBFlow model keyed by its IATA code. The city photos
 * come from the API only; they are not stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "iata_code",
    "airport_name",
    "city_name",
    "location",
    "latitude",
    "longitude",
    "country_name",
    "city_image",
    "city_photos"
})
public class Airport extends BaseModel implements Serializable {

    // Each field, getter and setter carries the same snake_case name, so Jackson maps all three to
    // one JSON property.
    @JsonProperty("iata_code")
    private String iataCode;

    @JsonProperty("airport_name")
    private String airportName;

    @JsonProperty("city_name")
    private String cityName;

    @JsonProperty("location")
    private String location;

    // These are boxed Doubles, so a missing coordinate stays null instead of 0.0. Under NON_NULL
    // it is then left out of written JSON; callers must check for null before unboxing.
    @JsonProperty("latitude")
    private Double latitude;

    @JsonProperty("longitude")
    private Double longitude;

    @JsonProperty("country_name")
    private String countryName;

    @JsonProperty("city_image")
    private String cityImage;

    // Parsed as a list of Photo objects. It stays null when the key is absent and is returned by
    // reference, not copied.
    @JsonProperty("city_photos")
    private List<Photo> cityPhotos;

    @JsonProperty("iata_code")
    public String getIataCode() {
        return iataCode;
    }

    @JsonProperty("iata_code")
    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    @JsonProperty("airport_name")
    public String getAirportName() {
        return airportName;
    }

    @JsonProperty("airport_name")
    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    @JsonProperty("city_name")
    public String getCityName() {
        return cityName;
    }

    @JsonProperty("city_name")
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @JsonProperty("location")
    public String getLocation() {
        return location;
    }

    @JsonProperty("location")
    public void setLocation(String location) {
        this.location = location;
    }

    @JsonProperty("latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("country_name")
    public String getCountryName() {
        return countryName;
    }

    @JsonProperty("country_name")
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @JsonProperty("city_image")
    public String getCityImage() {
        return cityImage;
    }

    @JsonProperty("city_image")
    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }

    @JsonProperty("city_photos")
    public List<Photo> getCityPhotos() {
        return cityPhotos;
    }

    @JsonProperty("city_photos")
    public void setCityPhotos(List<Photo> cityPhotos) {
        this.cityPhotos = cityPhotos;
    }

    // Kept out of JSON so that serializing this model does not walk the database adapter.
    @JsonIgnore
    @Override
    public ModelAdapter getModelAdapter() {
        return super.getModelAdapter();
    }
}
