/*
 * Holds a city's name, place, coordinates, agency names, weather city, trip-planner flag and
 * agencies as read-only values filled from the server's JSON; searchableData is the only field set
 * from app code.
 */
package com.mellavio.transitprediction.Database.Model;

import java.util.List;

/**
 * A city the app serves, as the server sends it (field names are the JSON keys). agencyNames is
 * the comma list of its agencies' names; searchableData is filled on the device for the city
 * search.
 */
public class City {
    private String name;
    private String state;
    private String country;
    private double lat;
    private double lon;
    private String agencyNames;
    private String weatherCity;
    private boolean trip_planner;
    /**
     * getAgencies returns this list itself, not a copy, so changes made through it show in the
     * City.
     */
    private List<Agency> agencies;
    private String searchableData;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAgencyNames() {
        return agencyNames;
    }

    public String getWeatherCity() {
        return weatherCity;
    }

    public boolean isTrip_planner() {
        return trip_planner;
    }

    public List<Agency> getAgencies() {
        return agencies;
    }

    public void setSearchableData(String searchableData) {
        this.searchableData = searchableData;
    }
}
