/*
 * Carries one prediction row for a stop screen: route and agency identity and colours, a layout
 * code, and per-vehicle lists of minutes, trip ids, vehicle ids and crowd levels. Rows come either
 * from JSON filling the fields directly or from the two constructors. The second constructor
 * serves the XML feed and marks the row live and trackable. Colours, direction, agency data and
 * the alert flag can be set afterwards, so a row can be enriched once built. Callers tell data
 * rows from captions and footers through layout, isPredictionLayoutWithData and isVehiclesExist.
 */
package com.mellavio.transitprediction.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrivals of one route branch and direction at a stop, as the server sends it (field names
 * are the JSON keys) or as built from the legacy XML feed. minutes, trips and vehicle run in
 * parallel, one entry per coming vehicle. layout picks the row: 0 live and 1 other predictions
 * (both carry minutes), 2 branch caption, 3 agency footer, 7 timetable arrival, 8 caption.
 */
public class Prediction {
    private String route;
    private String routeTitle;
    private String branch;
    private String displayName;
    private String towards;
    private String fancyTowards;
    private int direction;
    private int route_type;
    private String route_color;
    private String route_text_color;
    private String agency;
    private String agency_friendly_name;
    private String agency_color;
    private String agency_text_color;
    private int layout;
    private int arrival_time;
    private List<Integer> minutes;
    private List<String> trips;
    private List<String> vehicle;
    /**
     * Runs alongside minutes, one level per vehicle, and stays null on rows from either
     * constructor, since neither sets it.
     */
    private List<Integer> crowdLevels;
    private boolean crowded;
    private boolean canTrackBuses;
    private boolean serviceAlertExist;

    /**
     * A row without arrivals, such as the agency footer (layout 3).
     */
    public Prediction(String branch, int layout) {
        // Every list stays null, so getMinutes, getTrips and getVehicle return null and
        // isVehiclesExist returns false for such a row.
        this.branch = branch;
        this.layout = layout;
    }

    /**
     * A live prediction from the legacy XML feed, whose vehicles can be followed on the map
     * through the same feed.
     */
    public Prediction(String branch, String towards, String routeTitle, String routeTag, ArrayList<Integer> minutes,
                      ArrayList<String> vehicles, ArrayList<String> tripTags) {
        this.branch = branch;
        this.towards = towards;
        this.routeTitle = routeTitle;
        this.route = routeTag;
        // The three lists are stored as passed, not copied, so later changes the caller makes to
        // them show through the getters.
        this.minutes = minutes;
        this.vehicle = vehicles;
        this.trips = tripTags;
        // Layout 0 marks a live row. Only this constructor or JSON can make canTrackBuses true,
        // since it has no setter.
        this.layout = 0;
        this.canTrackBuses = true;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteTitle() {
        return routeTitle;
    }

    public String getBranch() {
        return branch;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTowards() {
        return towards;
    }

    public String getFancyTowards() {
        return fancyTowards;
    }

    public void setFancyTowards(String fancyTowards) {
        this.fancyTowards = fancyTowards;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getRoute_type() {
        return route_type;
    }

    public void setRoute_type(int route_type) {
        this.route_type = route_type;
    }

    public String getRoute_color() {
        return route_color;
    }

    public void setRoute_color(String route_color) {
        this.route_color = route_color;
    }

    public String getRoute_text_color() {
        return route_text_color;
    }

    public void setRoute_text_color(String route_text_color) {
        this.route_text_color = route_text_color;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getAgency_friendly_name() {
        return agency_friendly_name;
    }

    public void setAgency_friendly_name(String agency_friendly_name) {
        this.agency_friendly_name = agency_friendly_name;
    }

    public String getAgency_color() {
        return agency_color;
    }

    public void setAgency_color(String agency_color) {
        this.agency_color = agency_color;
    }

    public String getAgency_text_color() {
        return agency_text_color;
    }

    public void setAgency_text_color(String agency_text_color) {
        this.agency_text_color = agency_text_color;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Layouts 0 and 1 are the rows that hold arrival minutes.
     */
    public boolean isPredictionLayoutWithData() {
        // For example, layout 2, a branch caption, gives false, and layout 1 gives true.
        return layout == 0 || layout == 1;
    }

    /**
     * A timetable time as an HHmmss number, for layout 7.
     */
    public int getArrival_time() {
        return arrival_time;
    }

    public List<Integer> getMinutes() {
        return minutes;
    }

    public List<String> getTrips() {
        return trips;
    }

    public List<String> getVehicle() {
        return vehicle;
    }

    public boolean isVehiclesExist() {
        // A null list and an empty list both give false, so a row built by the two-argument
        // constructor, for example, reports no vehicles.
        return vehicle != null && !vehicle.isEmpty();
    }

    /**
     * Per vehicle: 0 crowded, 1 comfortable, other values free seats.
     */
    public List<Integer> getCrowdLevels() {
        return crowdLevels;
    }

    public boolean isCrowded() {
        return crowded;
    }

    public boolean isCanTrackBuses() {
        return canTrackBuses;
    }

    public boolean isServiceAlertExist() {
        return serviceAlertExist;
    }

    /**
     * serviceAlertExist is the only flag with a setter; crowded, crowdLevels and canTrackBuses
     * have none here.
     */
    public void setServiceAlertExist(boolean serviceAlertExist) {
        this.serviceAlertExist = serviceAlertExist;
    }
}
