/*
 * Represents a trip endpoint or stop: coordinates, a single name field, stop identifiers, a zone
 * and vertex type, and arrival and departure values. The name is stored raw and only passed
 * through NameFormatter.format when read. The three-argument constructor and both name setters
 * store text untouched. Unset strings stay null, while the numeric fields read 0.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

import util.NameFormatter;

/**
 * getName and getAddress read the same field through NameFormatter.format; setName and setAddress
 * both write it.
 */
public class TripPlace {
    /**
     * Like the other stop fields, this is null until set and never derived from the name or the
     * coordinates.
     */
    private String platformCode;

    private long arrival;

    private long departure;

    private double lat;

    private double lon;

    private String name;

    private String stopCode;

    private String stopId;

    /**
     * Kept separately from stopId; nothing here computes it from stopId, so the two can disagree.
     */
    private String stopIdSanitized;

    private String vertexType;

    private String zoneId;

    public TripPlace( ) {

    }

    /**
     * Stores the address raw in name; formatting happens only later, in getName or getAddress.
     */
    public TripPlace(String address, double lat, double lon) {
        this.name = address;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Copies only name, lat and lon; stop ids, codes and times stay unset. The name is taken
     * through getAddress, so it holds NameFormatter.format's result, not the raw value.
     */
    public TripPlace(TripPlace origPlace) {

        // getAddress has already formatted the name, and the copy's getters format it again on
        // each read, so the stored text is the once-formatted value.
        this.name = origPlace.getAddress();
        this.lat = origPlace.getLat();
        this.lon = origPlace.getLon();
    }

    /**
     * Returns the same text as getName, since both read name through NameFormatter.format.
     */
    public String getAddress() {
        return NameFormatter.format(name);
    }

    public long getArrival ( )
    { return arrival; }

    public long getDeparture ( )
    { return departure; }

    public double getLat ( )
    { return lat; }

    public double getLon ( )
    { return lon; }

    public String getName ( ) {
        return NameFormatter.format(name);
    }

    public String getPlatformCode ( )
    { return platformCode; }

    public String getStopCode ( )
    { return stopCode; }

    public String getStopId ( )
    { return stopId; }

    public String getStopIdSanitized ( )
    { return stopIdSanitized; }

    public String getVertexType ( )
    { return vertexType; }

    public String getZoneId ( )
    { return zoneId; }

    /**
     * Overwrites the value that getName returns too, since there is no separate address field.
     */
    public void setAddress(String address) {
        this.name = address;
    }

    public void setArrival (long arrival )
    { this.arrival = arrival; }

    public void setDeparture (long departure )
    { this.departure = departure; }

    public void setLat (double lat )
    { this.lat = lat; }

    public void setLon (double lon )
    { this.lon = lon; }

    public void setName (String name )
    { this.name = name; }

    public void setPlatformCode (String platformCode )
    { this.platformCode = platformCode; }

    public void setStopCode (String stopCode )
    { this.stopCode = stopCode; }

    public void setStopId (String stopId )
    { this.stopId = stopId; }

    public void setStopIdSanitized (String stopIdSanitized )
    { this.stopIdSanitized = stopIdSanitized; }

    public void setVertexType (String vertexType )
    { this.vertexType = vertexType; }

    public void setZoneId (String zoneId )
    { this.zoneId = zoneId; }
}
