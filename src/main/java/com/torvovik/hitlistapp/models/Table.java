/*
 * One row of a score table, binding rank, points and the user the row belongs to;
 * ScoreTableResponse holds a list of these in the order the JSON array gives them.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rank",
        "points",
        "user"
})
public class Table {

    @JsonProperty("rank")
    private Integer rank;
    // Rank and points are taken as given; nothing here derives one from the other, and both read
    // null when absent.
    @JsonProperty("points")
    private Integer points;
    // Parsed as an AddressBookUser rather than as a User.
    @JsonProperty("user")
    private AddressBookUser user;

    @JsonProperty("rank")
    public Integer getRank() {
        return rank;
    }

    @JsonProperty("rank")
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    @JsonProperty("points")
    public Integer getPoints() {
        return points;
    }

    @JsonProperty("points")
    public void setPoints(Integer points) {
        this.points = points;
    }

    @JsonProperty("user")
    public AddressBookUser getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(AddressBookUser user) {
        this.user = user;
    }
}
