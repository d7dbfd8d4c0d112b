/*
 * Holds three references fixed by the constructor and readable through getters only. Gson writes
 * and reads the object whole, so the itinerary and both TripPlace end points travel inside one
 * JSON text and come back as new objects.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

/**
 * An itinerary with the two end points the user chose, as kept in temp_itinerary (Gson JSON)
 * while the trip is viewed or tracked.
 */
public class ItineraryVM {
    private Itinerary itinerary;
    private TripPlace fromAddress;
    private TripPlace toAddress;

    public ItineraryVM(Itinerary itinerary, TripPlace fromAddress, TripPlace toAddress) {
        this.itinerary = itinerary;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
    }

    public Itinerary getItinerary() {
        return itinerary;
    }

    public TripPlace getFromAddress() {
        return fromAddress;
    }

    public TripPlace getToAddress() {
        return toAddress;
    }
}
