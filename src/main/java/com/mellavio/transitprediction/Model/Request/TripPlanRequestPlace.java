/*
 * Holds one coordinate pair, fixed at construction and read only when serialised to JSON.
 */
package com.mellavio.transitprediction.Model.Request;

/**
 * An end point of a trip plan request (field names are the JSON keys).
 */
public class TripPlanRequestPlace {
    private double lat;
    private double lon;

    public TripPlanRequestPlace(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
