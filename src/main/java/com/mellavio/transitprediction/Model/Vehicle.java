/*
 * The six-value constructor builds vehicles from the legacy feed. No constructor or setter sets
 * layout, so those vehicles keep layout 0 and draw their heading, while JSON answers carry their
 * own layout. secSinceReport and heading stay text as received.
 */
package com.mellavio.transitprediction.Model;

/**
 * A vehicle's last reported position, as the server sends it (field names are the JSON keys) or
 * as read from the legacy XML feed. layout 0 means the heading is known and is drawn.
 */
public class Vehicle {
    private String id;
    private double lat;
    private double lon;
    /**
     * Text as received, so reading it as seconds means parsing it first.
     */
    private String secSinceReport;
    private String heading;
    private String predictable;
    private int layout;

    public Vehicle(String id, double lat, double lon, String secSinceReport, String heading, String predictable) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.secSinceReport = secSinceReport;
        this.heading = heading;
        this.predictable = predictable;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getSecSinceReport() {
        return secSinceReport;
    }

    public String getHeading() {
        return heading;
    }

    public int getLayout() {
        return layout;
    }
}
