/*
 * Holds a direction's id, headsign, display destination and branch, read-only once the server's
 * JSON fills them; Java's default constructor leaves them null and 0 until then.
 */
package com.mellavio.transitprediction.Database.Model;

/**
 * One direction of a route, as the server sends it (field names are the JSON keys).
 */
public class Direction {
    private int direction_id;
    private String trip_head_sign;
    private String fancyTowards;
    private String branch;

    public int getDirection_id() {
        return direction_id;
    }

    public String getTrip_head_sign() {
        return trip_head_sign;
    }

    public String getFancyTowards() {
        return fancyTowards;
    }

    public String getBranch() {
        return branch;
    }
}
