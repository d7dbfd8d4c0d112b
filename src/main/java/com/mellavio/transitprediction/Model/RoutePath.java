/*
 * Filled by deserialisation and read through getters; color stays the server's text, and getPath
 * returns the stored list itself, null when the answer omits it.
 */
package com.mellavio.transitprediction.Model;

import java.util.List;

/**
 * The drawn path of one route of an agency, with the route's colour, as the server sends it
 * (field names are the JSON keys).
 */
public class RoutePath {
    private String agency;
    private String color;
    private List<GeoPoint> path;

    public String getAgency() {
        return agency;
    }

    public String getColor() {
        return color;
    }

    public List<GeoPoint> getPath() {
        return path;
    }
}
