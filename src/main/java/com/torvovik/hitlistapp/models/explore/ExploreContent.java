/*
 * Models one entry of an explore section with Jackson, nesting Photo, Link, LowestPrice and
 * BestPrice objects and keeping every other value as a plain string, number or flag. Each field is
 * bound by the same key on both its getter and its setter, so JSON written from it uses the keys
 * that reading expects. Unknown keys from the server are dropped on read and null fields are
 * omitted on write, so a round trip keeps only the keys this class names.
 */
package com.torvovik.hitlistapp.models.explore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * A trip or list card. Also written to and read back from JSON by the friends list, so it has
 * no derived getters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "subtitle",
        "description",
        "canonical_name",
        "city_display_name",
        "country_display_name",
        "destination_city",
        "destinations_count",
        "friends_count",
        "is_owner",
        "is_following",
        "photo",
        "photo_citation",
        "photo_link",
        "photos",
        "lowest_price",
        "best_price",
        "links",
        "price_change_label_long",
        "price_change_label_color",
        "search_link",
        "search_link_label",
        "source_name",
        "source_label",
        "source_link",
        "source_link_display",
        "source_photo"
})
public class ExploreContent {

    // Boxed like the counts below, so an absent id stays null rather than 0 and is omitted when
    // written.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("description")
    private String description;
    // canonical_name is held next to the two display names; nothing here derives one from another.
    @JsonProperty("canonical_name")
    private String canonicalName;
    @JsonProperty("city_display_name")
    private String cityDisplayName;
    @JsonProperty("country_display_name")
    private String countryDisplayName;
    @JsonProperty("destination_city")
    private String destinationCity;
    // destinations_count and friends_count are Integer, so a card without them reads back as null,
    // and callers that unbox them must check first.
    @JsonProperty("destinations_count")
    private Integer destinationsCount;
    @JsonProperty("friends_count")
    private Integer friendsCount;
    // Primitive boolean: an absent is_owner reads as false, and since NON_NULL only drops nulls,
    // the key is always written, as false when never set.
    @JsonProperty("is_owner")
    private boolean isOwner;
    // Same primitive rule as isOwner: a missing key means false, and the key is always present on
    // write.
    @JsonProperty("is_following")
    private boolean isFollowing;
    // photo, photo_citation and photo_link are single strings kept apart from the photos list;
    // nothing here keeps them in step with it.
    @JsonProperty("photo")
    private String photo;
    @JsonProperty("photo_citation")
    private String photoCitation;
    @JsonProperty("photo_link")
    private String photoLink;
    // Stays null, not an empty list, when the photos key is missing, while a present but empty
    // array gives an empty list.
    @JsonProperty("photos")
    private List<Photo> photos = null;
    // The nested LowestPrice and BestPrice objects are null when absent, so their isZero can only
    // be called after a null check on the object itself.
    @JsonProperty("lowest_price")
    private LowestPrice lowestPrice;
    @JsonProperty("best_price")
    private BestPrice bestPrice;
    // Same as photos: null when the key is missing, and omitted on write while null.
    @JsonProperty("links")
    private List<Link> links = null;
    // The price change label and its colour are kept as raw strings; nothing here parses the
    // colour.
    @JsonProperty("price_change_label_long")
    private String priceChangeLabelLong;
    @JsonProperty("price_change_label_color")
    private String priceChangeLabelColor;
    // searchLink and searchLinkLabel arrive separately, so one can be set while the other is null.
    @JsonProperty("search_link")
    private String searchLink;
    @JsonProperty("search_link_label")
    private String searchLinkLabel;
    // The five source_ fields are independent strings, and any of them may be null.
    @JsonProperty("source_name")
    private String sourceName;
    @JsonProperty("source_label")
    private String sourceLabel;
    @JsonProperty("source_link")
    private String sourceLink;
    @JsonProperty("source_link_display")
    private String sourceLinkDisplay;
    // Last field both in declaration order and in @JsonPropertyOrder, so it is written last.
    @JsonProperty("source_photo")
    private String sourcePhoto;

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

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("canonical_name")
    public String getCanonicalName() {
        return canonicalName;
    }

    @JsonProperty("canonical_name")
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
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

    @JsonProperty("destination_city")
    public String getDestinationCity() {
        return destinationCity;
    }

    @JsonProperty("destination_city")
    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    @JsonProperty("destinations_count")
    public Integer getDestinationsCount() {
        return destinationsCount;
    }

    @JsonProperty("destinations_count")
    public void setDestinationsCount(Integer destinationsCount) {
        this.destinationsCount = destinationsCount;
    }

    // May return null, and unboxing that into an int without a check throws NullPointerException.
    @JsonProperty("friends_count")
    public Integer getFriendsCount() {
        return friendsCount;
    }

    @JsonProperty("friends_count")
    public void setFriendsCount(Integer friendsCount) {
        this.friendsCount = friendsCount;
    }

    // Named getIsOwner; the key is_owner comes from the @JsonProperty bindings, not from the
    // method name.
    @JsonProperty("is_owner")
    public boolean getIsOwner() {
        return isOwner;
    }

    @JsonProperty("is_owner")
    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    @JsonProperty("is_following")
    public boolean getIsFollowing() {
        return isFollowing;
    }

    @JsonProperty("is_following")
    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    @JsonProperty("photo")
    public String getPhoto() {
        return photo;
    }

    @JsonProperty("photo")
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @JsonProperty("photo_citation")
    public String getPhotoCitation() {
        return photoCitation;
    }

    @JsonProperty("photo_citation")
    public void setPhotoCitation(String photoCitation) {
        this.photoCitation = photoCitation;
    }

    @JsonProperty("photo_link")
    public String getPhotoLink() {
        return photoLink;
    }

    @JsonProperty("photo_link")
    public void setPhotoLink(String photoLink) {
        this.photoLink = photoLink;
    }

    // Returns the list this card itself holds, so adding to or clearing it changes the card; null
    // when no photos were read.
    @JsonProperty("photos")
    public List<Photo> getPhotos() {
        return photos;
    }

    // Stores the given list without copying it, so a later change to that list shows up here.
    @JsonProperty("photos")
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @JsonProperty("lowest_price")
    public LowestPrice getLowestPrice() {
        return lowestPrice;
    }

    // Replacing the nested object here does not touch bestPrice; the two prices are set and read
    // independently.
    @JsonProperty("lowest_price")
    public void setLowestPrice(LowestPrice lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    @JsonProperty("best_price")
    public BestPrice getBestPrice() {
        return bestPrice;
    }

    @JsonProperty("best_price")
    public void setBestPrice(BestPrice bestPrice) {
        this.bestPrice = bestPrice;
    }

    // Same sharing as getPhotos: the caller gets this card's own list, or null.
    @JsonProperty("links")
    public List<Link> getLinks() {
        return links;
    }

    @JsonProperty("links")
    public void setLinks(List<Link> links) {
        this.links = links;
    }

    @JsonProperty("price_change_label_long")
    public String getPriceChangeLabelLong() {
        return priceChangeLabelLong;
    }

    @JsonProperty("price_change_label_long")
    public void setPriceChangeLabelLong(String priceChangeLabelLong) {
        this.priceChangeLabelLong = priceChangeLabelLong;
    }

    @JsonProperty("price_change_label_color")
    public String getPriceChangeLabelColor() {
        return priceChangeLabelColor;
    }

    @JsonProperty("price_change_label_color")
    public void setPriceChangeLabelColor(String priceChangeLabelColor) {
        this.priceChangeLabelColor = priceChangeLabelColor;
    }

    @JsonProperty("search_link")
    public String getSearchLink() {
        return searchLink;
    }

    @JsonProperty("search_link")
    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    @JsonProperty("search_link_label")
    public String getSearchLinkLabel() {
        return searchLinkLabel;
    }

    @JsonProperty("search_link_label")
    public void setSearchLinkLabel(String searchLinkLabel) {
        this.searchLinkLabel = searchLinkLabel;
    }

    @JsonProperty("source_name")
    public String getSourceName() {
        return sourceName;
    }

    @JsonProperty("source_name")
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @JsonProperty("source_label")
    public String getSourceLabel() {
        return sourceLabel;
    }

    @JsonProperty("source_label")
    public void setSourceLabel(String sourceLabel) {
        this.sourceLabel = sourceLabel;
    }

    @JsonProperty("source_link")
    public String getSourceLink() {
        return sourceLink;
    }

    @JsonProperty("source_link")
    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    @JsonProperty("source_link_display")
    public String getSourceLinkDisplay() {
        return sourceLinkDisplay;
    }

    @JsonProperty("source_link_display")
    public void setSourceLinkDisplay(String sourceLinkDisplay) {
        this.sourceLinkDisplay = sourceLinkDisplay;
    }

    @JsonProperty("source_photo")
    public String getSourcePhoto() {
        return sourcePhoto;
    }

    // Like every setter here, accepts null, which then drops source_photo from the written JSON.
    @JsonProperty("source_photo")
    public void setSourcePhoto(String sourcePhoto) {
        this.sourcePhoto = sourcePhoto;
    }
}
