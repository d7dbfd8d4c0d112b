/*
 * Holds one latitude and longitude, read-only once filled from JSON; it has the same shape as
 * Shape.
 */
package com.mellavio.transitprediction.Model;

/**
 * One point of a path, as the server sends it (field names are the JSON keys).
 */
public class GeoPoint {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
