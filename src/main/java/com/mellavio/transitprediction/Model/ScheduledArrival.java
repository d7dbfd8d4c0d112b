/*
 * Filled by deserialisation and read through getters. The time is a plain number, so leading zeros
 * vanish: 90500 is 09:05:00 and 500 is 00:05:00.
 */
package com.mellavio.transitprediction.Model;

/**
 * One timetable arrival at a stop, as the server sends it (field names are the JSON keys).
 * arrival_time is the time of day as an HHmmss number, 141500 for 14:15:00.
 */
public class ScheduledArrival {
    private int arrival_time;
    private String branch;
    private String fancyTowards;

    public int getArrival_time() {
        return arrival_time;
    }

    public String getBranch() {
        return branch;
    }

    public String getFancyTowards() {
        return fancyTowards;
    }
}
