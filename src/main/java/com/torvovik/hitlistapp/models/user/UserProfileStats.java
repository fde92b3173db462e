/*
 * Groups three Scores objects under the friends, visited and hitlist keys, so one JSON object
 * holds a set of counts for each. Nulls are dropped on write and unknown keys are ignored on read.
 */
package com.torvovik.hitlistapp.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "friends",
        "visited",
        "hitlist"
})
public class UserProfileStats  {

    // Any of the three may be null if its key is missing, so callers must check before reading the
    // counts.
    @JsonProperty("friends")
    private Scores friends;
    @JsonProperty("visited")
    private Scores visited;
    @JsonProperty("hitlist")
    private Scores hitlist;

    @JsonProperty("friends")
    public Scores getFriends() {
        return friends;
    }

    @JsonProperty("friends")
    public void setFriends(Scores friends) {
        this.friends = friends;
    }

    @JsonProperty("visited")
    public Scores getVisited() {
        return visited;
    }

    @JsonProperty("visited")
    public void setVisited(Scores visited) {
        this.visited = visited;
    }

    @JsonProperty("hitlist")
    public Scores getHitlist() {
        return hitlist;
    }

    @JsonProperty("hitlist")
    public void setHitlist(Scores hitlist) {
        this.hitlist = hitlist;
    }

}
