package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.city.HitlistCity;

import java.io.Serializable;
import java.util.List;

/**
 * A trip being planned, handed from one trip planner screen to the next. Never sent as JSON.
 */
public class Trip implements Serializable {

    // "continent", "country", "city" or "list": the type of the destination picked.
    private String kind;
    private String id;
    private String title;
    private boolean visibleToFriends;
    private SearchResultInterface tripDestination;
    private List<HitlistCity> tripPoints;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisibleToFriends(boolean visibleToFriends) {
        this.visibleToFriends = visibleToFriends;
    }

    public SearchResultInterface getTripDestination() {
        return tripDestination;
    }

    public void setTripDestination(SearchResultInterface tripDestination) {
        this.tripDestination = tripDestination;
    }

    public void setTripPoints(List<HitlistCity> tripPoints) {
        this.tripPoints = tripPoints;
    }
}
