package com.rallelio.sdk.context;

/**
 * A place a {@link com.rallelio.sdk.ButtonContext} is about: its name and coordinates.
 */
public class Location {

    private final String name;
    private double latitude;
    private double longitude;

    public Location(String name) {
        this.name = name;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
