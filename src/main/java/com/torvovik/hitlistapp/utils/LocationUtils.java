package com.torvovik.hitlistapp.utils;

import android.location.Location;

public class LocationUtils {

    /**
     * Distance in metres between two points, along the earth's surface.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
