/*
 * Holds one city's per-user details as Jackson reads them from JSON or writes them back, binding
 * each snake_case key to a field through the matching getter and setter. Keys not declared here
 * are skipped on reading instead of causing a failure. On writing, any null field is left out and
 * the rest come out in the listed order. Each method only stores or returns a reference, so
 * nothing is validated or copied.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.explore.BestPrice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Example: reading {"best_price": {...}, "extra": 1} fills only bestPrice and drops "extra";
 * writing that object back yields just "best_price", since the other six fields are still null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "best_price",
        "user_status",
        "price_graph",
        "search_link",
        "friends_want_count",
        "friends_been_count",
        "friends_live_count"
})
public class UserCityDetails {

    @JsonProperty("best_price")
    private
    BestPrice bestPrice;
    @JsonProperty("user_status")
    private
    UserStatus userStatus;
    // Stays null, not empty, when the key is missing, so callers must check for null before
    // iterating.
    @JsonProperty("price_graph")
    private
    List<BestPrice> priceGraph = null;
    @JsonProperty("search_link")
    private
    String searchLink;
    // The three friend counts are boxed Integers, so an absent key stays null and is dropped on
    // output rather than reading as zero.
    @JsonProperty("friends_want_count")
    private
    Integer friendsWantCount;
    @JsonProperty("friends_been_count")
    private
    Integer friendsBeenCount;
    @JsonProperty("friends_live_count")
    private Integer friendsLiveCount;

    @JsonProperty("best_price")
    public BestPrice getBestPrice() {
        return bestPrice;
    }

    @JsonProperty("best_price")
    public void setBestPrice(BestPrice bestPrice) {
        this.bestPrice = bestPrice;
    }

    @JsonProperty("user_status")
    public UserStatus getUserStatus() {
        return userStatus;
    }

    @JsonProperty("user_status")
    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    @JsonProperty("price_graph")
    public List<BestPrice> getPriceGraph() {
        return priceGraph;
    }

    @JsonProperty("price_graph")
    public void setPriceGraph(List<BestPrice> priceGraph) {
        this.priceGraph = priceGraph;
    }

    @JsonProperty("search_link")
    public String getSearchLink() {
        return searchLink;
    }

    @JsonProperty("search_link")
    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    @JsonProperty("friends_want_count")
    public Integer getFriendsWantCount() {
        return friendsWantCount;
    }

    @JsonProperty("friends_want_count")
    public void setFriendsWantCount(Integer friendsWantCount) {
        this.friendsWantCount = friendsWantCount;
    }

    @JsonProperty("friends_been_count")
    public Integer getFriendsBeenCount() {
        return friendsBeenCount;
    }

    @JsonProperty("friends_been_count")
    public void setFriendsBeenCount(Integer friendsBeenCount) {
        this.friendsBeenCount = friendsBeenCount;
    }

    @JsonProperty("friends_live_count")
    public Integer getFriendsLiveCount() {
        return friendsLiveCount;
    }

    @JsonProperty("friends_live_count")
    public void setFriendsLiveCount(Integer friendsLiveCount) {
        this.friendsLiveCount = friendsLiveCount;
    }
}
