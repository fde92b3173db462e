/*
 * Extends CityAllDealsSearch, so one instance carries every City key plus count and is_hidden. It
 * adds a caption, two price objects, the user's status and friend data. Its @JsonPropertyOrder
 * lists only the six keys declared here, so Jackson writes those first and the inherited ones
 * after. CitySearch holds a list of these.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.explore.BestPrice;
import com.torvovik.hitlistapp.models.explore.LowestPrice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"caption", "best_price", "price", "user_status", "friends_sample", "friends_count"})
public class HitlistCity extends CityAllDealsSearch {

    @JsonProperty("caption")
    private String caption;
    // best_price and price are separate keys with separate types, BestPrice and LowestPrice;
    // nothing here relates one to the other.
    @JsonProperty("best_price")
    private BestPrice bestPrice;
    @JsonProperty("price")
    private LowestPrice price;
    @JsonProperty("user_status")
    private UserStatus userStatus;
    // A list of Object, so each element is whatever Jackson builds from the JSON, such as a Map
    // for an object, and readers must cast.
    @JsonProperty("friends_sample")
    private List<Object> friendsSample = null;
    // Boxed Integer, separate from friends_sample; nothing here ties it to that list's size.
    @JsonProperty("friends_count")
    private Integer friendsCount;

    @JsonProperty("caption")
    public String getCaption() {
        return caption;
    }

    @JsonProperty("caption")
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @JsonProperty("best_price")
    public BestPrice getBestPrice() {
        return bestPrice;
    }

    @JsonProperty("best_price")
    public void setBestPrice(BestPrice bestPrice) {
        this.bestPrice = bestPrice;
    }

    @JsonProperty("price")
    public LowestPrice getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(LowestPrice price) {
        this.price = price;
    }

    @JsonProperty("user_status")
    public UserStatus getUserStatus() {
        return userStatus;
    }

    @JsonProperty("user_status")
    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    @JsonProperty("friends_sample")
    public List<Object> getFriendsSample() {
        return friendsSample;
    }

    @JsonProperty("friends_sample")
    public void setFriendsSample(List<Object> friendsSample) {
        this.friendsSample = friendsSample;
    }

    @JsonProperty("friends_count")
    public Integer getFriendsCount() {
        return friendsCount;
    }

    @JsonProperty("friends_count")
    public void setFriendsCount(Integer friendsCount) {
        this.friendsCount = friendsCount;
    }

}
