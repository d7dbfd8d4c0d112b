/*
 * getItineraries returns the deserialised list itself, null when the answer holds no itineraries
 * key.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

import java.util.List;

/**
 * The plan of a trip planner answer: the itineraries found, best first.
 */
public class TripPlan {
    private List<Itinerary> itineraries;

    public List<Itinerary> getItineraries() {
        return itineraries;
    }
}
