/*
 * Holds one latitude and longitude, read-only once the server's JSON fills it; it has the same
 * shape as GeoPoint.
 */
package com.mellavio.transitprediction.Database.Model;

/**
 * One point of a route's drawn path, as the server sends it (field names are the JSON keys).
 */
public class Shape {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
