/*
 * All three values are fixed by the constructor and have no getters or setters; serialisation
 * sends the itinerary as a nested object beside the rider's lat and lon.
 */
package com.mellavio.transitprediction.Model.Request;

import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;

/**
 * Asks the server how long the tracked trip still takes from the rider's position (field names
 * are the JSON keys).
 */
public class CalculateTripRemainingTimeRequest {
    private Itinerary itinerary;
    private double lat;
    private double lon;

    public CalculateTripRemainingTimeRequest(Itinerary itinerary, double lat, double lon) {
        this.itinerary = itinerary;
        this.lat = lat;
        this.lon = lon;
    }
}
