/*
 * Holds the two read-only values the server returns for a tracked trip, filled from its JSON with
 * no constructor or setter of its own.
 */
package com.mellavio.transitprediction.Model;

/**
 * The server's estimate for a tracked trip (field names are the JSON keys): the arrival time as
 * text, and whether the rider is on board a transit leg. Trip tracking publishes both as its
 * progress ("arriveBy", "inTransit").
 */
public class CalculateTripRemainingTimeResponse {
    private String arriveBy;
    private boolean inTransit;

    public String getArriveBy() {
        return arriveBy;
    }

    public boolean isInTransit() {
        return inTransit;
    }
}
