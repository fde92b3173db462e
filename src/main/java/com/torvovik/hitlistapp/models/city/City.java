/*
 * Models one city parsed from JSON: each key maps through an annotated field, getter and setter,
 * unknown keys are ignored, and null fields are left out when written. It also fulfils
 * SearchResultInterface so a city can show as a search result. Its title, subtitle and id come
 * from city_display_name, country_display_name and canonical_name, and its thumbnail comes from
 * the first photo. The three-argument constructor builds a light instance with only the title and
 * subtitle set. CityAllDealsSearch extends this class, and HitlistCity extends it in turn.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "canonical_name",
        "display_name",
        "map_alt",
        "photos",
        "photo_citation",
        "list_caption",
        "banners",
        "latitude",
        "longitude",
        "slug",
        "city_name",
        "city_display_name",
        "country_display_name",
        "country",
        "primary_airport",
        "no_map",
        "tags",
        "buttons"
})
public class City implements SearchResultInterface, Serializable {

    // Returned by getStringId as the result's id.
    @JsonProperty("canonical_name")
    private String canonicalName;
    @JsonProperty("display_name")
    private String displayName;
    @JsonProperty("map_alt")
    private String mapAlt;
    // Only element 0 feeds the thumbnail and card accessors; later photos are kept but not read
    // here.
    @JsonProperty("photos")
    private List<Photo> photos = null;
    @JsonProperty("photo_citation")
    private String photoCitation;
    // Typed Object, so Jackson stores whatever JSON arrives here, such as a String, a Map or a
    // List, and a reader must check its type before use.
    @JsonProperty("list_caption")
    private Object listCaption;
    @JsonProperty("banners")
    private List<Banner> banners = null;
    // Boxed Double, like longitude below, so an absent coordinate stays null; unboxing it without
    // a check throws NullPointerException.
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    @JsonProperty("slug")
    private String slug;
    @JsonProperty("city_name")
    private String cityName;
    // Feeds getTitle; no interface method here reads display_name.
    @JsonProperty("city_display_name")
    private String cityDisplayName;
    // Read back by getSubtitle.
    @JsonProperty("country_display_name")
    private String countryDisplayName;
    @JsonProperty("country")
    private String country;
    @JsonProperty("primary_airport")
    private String primaryAirport;
    // Boxed Boolean, so it has three states: true, false, or null when the key is missing.
    @JsonProperty("no_map")
    private Boolean noMap;
    @JsonProperty("tags")
    private List<String> tags = null;

    // Nested object of two flags; null when the key is absent.
    @JsonProperty("buttons")
    private Buttons buttons;

    // Jackson creates instances through this no-argument constructor and then calls the setters.
    // It must stay, because declaring the other constructor removes Java's implicit default one.
    public City() {
    }

    // iconUrl is ignored. The title goes to cityDisplayName, which getTitle() reads.
    public City(String iconUrl, String title, String subtitle){
        this.cityDisplayName = title;
        // The subtitle lands in countryDisplayName for getSubtitle. Every other field stays null,
        // so getStringId returns null, hasPhotos returns false and the photo accessors return
        // null.
        this.countryDisplayName = subtitle;
    }


    @JsonProperty("canonical_name")
    public String getCanonicalName() {
        return canonicalName;
    }

    @JsonProperty("canonical_name")
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    @JsonProperty("display_name")
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty("display_name")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonProperty("map_alt")
    public String getMapAlt() {
        return mapAlt;
    }

    @JsonProperty("map_alt")
    public void setMapAlt(String mapAlt) {
        this.mapAlt = mapAlt;
    }

    @JsonProperty("photos")
    public List<Photo> getPhotos() {
        return photos;
    }

    @JsonProperty("photos")
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @JsonProperty("photo_citation")
    public String getPhotoCitation() {
        return photoCitation;
    }

    @JsonProperty("photo_citation")
    public void setPhotoCitation(String photoCitation) {
        this.photoCitation = photoCitation;
    }

    @JsonProperty("list_caption")
    public Object getListCaption() {
        return listCaption;
    }

    @JsonProperty("list_caption")
    public void setListCaption(Object listCaption) {
        this.listCaption = listCaption;
    }

    @JsonProperty("banners")
    public List<Banner> getBanners() {
        return banners;
    }

    @JsonProperty("banners")
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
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

    @JsonProperty("slug")
    public String getSlug() {
        return slug;
    }

    @JsonProperty("slug")
    public void setSlug(String slug) {
        this.slug = slug;
    }

    @JsonProperty("city_name")
    public String getCityName() {
        return cityName;
    }

    @JsonProperty("city_name")
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @JsonProperty("city_display_name")
    public String getCityDisplayName() {
        return cityDisplayName;
    }

    @JsonProperty("city_display_name")
    public void setCityDisplayName(String cityDisplayName) {
        this.cityDisplayName = cityDisplayName;
    }

    @JsonProperty("country_display_name")
    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    @JsonProperty("country_display_name")
    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("primary_airport")
    public String getPrimaryAirport() {
        return primaryAirport;
    }

    @JsonProperty("primary_airport")
    public void setPrimaryAirport(String primaryAirport) {
        this.primaryAirport = primaryAirport;
    }

    @JsonProperty("no_map")
    public Boolean getNoMap() {
        return noMap;
    }

    @JsonProperty("no_map")
    public void setNoMap(Boolean noMap) {
        this.noMap = noMap;
    }

    @JsonProperty("tags")
    public List<String> getTags() {
        return tags;
    }

    @JsonProperty("tags")
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    // Returns the first photo's thumb, or null when photos is null or empty. The null check must
    // come before isEmpty, or a null list throws NullPointerException.
    public String getThumbnailUrl(){
        return (photos != null && !photos.isEmpty()) ? photos.get(0).getThumb() : null;
    }

    // Uses the same first-photo rule as getThumbnailUrl, but asks that photo for
    // getBestBigPictureUrl.
    public String getCardUrl(){
        return (photos != null && !photos.isEmpty()) ? photos.get(0).getBestBigPictureUrl() : null;
    }

    // Title for SearchResultInterface; null for an instance parsed without city_display_name.
    @Override
    public String getTitle() {
        return cityDisplayName;
    }

    @Override
    public String getSubtitle() {
        return countryDisplayName;
    }

    // The canonical_name doubles as the result's id.
    @Override
    public String getStringId() {
        return canonicalName;
    }

    // Fixed tag that sets cities apart from GeoCity results, which return geocity.
    @Override
    public String getType() {
        return "city";
    }

    // Gives the same value as getThumbnailUrl but goes through getPhotos, so a subclass that
    // overrides getPhotos changes this result and not the other.
    @Override
    public String getThumbnail() {
        return (getPhotos() != null && !getPhotos().isEmpty()) ? getPhotos().get(0).getThumb() : null;
    }

    // @JsonIgnore keeps this computed check out of the JSON; the other computed getters here carry
    // no such mark.
    @JsonIgnore
    public boolean hasPhotos(){
        return photos != null && !photos.isEmpty();
    }

    @JsonProperty("buttons")
    public Buttons getButtons() {
        return buttons;
    }

    @JsonProperty("buttons")
    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

}
