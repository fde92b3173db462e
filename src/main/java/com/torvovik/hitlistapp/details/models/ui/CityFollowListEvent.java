/*
 * Carries one city's id with its been-there and want-to-go flags.
 */
package com.torvovik.hitlistapp.details.models.ui;

public class CityFollowListEvent {

    public String cityId;
    public boolean beenThere;
    public boolean wantToGo;

}
