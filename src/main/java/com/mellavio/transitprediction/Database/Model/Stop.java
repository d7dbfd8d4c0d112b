/*
 * Carries a stop's ids, name and coordinates, along with the agency, route, direction and colours
 * it is shown with, plus data source, sort order and the route-only prediction flag. Almost every
 * field has a setter. A stop can therefore be copied with getNewStop and then pointed at another
 * route or direction without changing the original. Field names double as JSON keys, so renaming a
 * field breaks that match.
 */
package com.mellavio.transitprediction.Database.Model;

/**
 * A stop, as the server sends it (field names are the JSON keys) and as the favorites and
 * scheduled-arrival tables store it. A stop may carry the route, direction and colours it was
 * chosen with. getTitle is the stop's name under the name the timetable rows use.
 */
public class Stop implements Cloneable {
    /**
     * An int id, separate from the text stop_id and stop_code.
     */
    private int id;
    private String stop_id;
    private String stop_code;
    private String stop_name;
    private double stop_lat;
    private double stop_lon;
    private String agency;
    private String agency_color;
    private String agency_text_color;
    private String route;
    private String routeTitle;
    private String routeBranch;
    private int routeType;
    private String route_color;
    private String route_text_color;
    /**
     * towards and fancyTowards are two separate strings, each with its own setter; setting one
     * does not fill the other.
     */
    private String towards;
    private String fancyTowards;
    private int direction_id;
    /**
     * Spelled dataSource here, unlike datasource in Route and Agency, so getDataSource and
     * setDataSource keep the capital S.
     */
    private int dataSource;
    private int sort_order;
    /**
     * No constructor or setter here sets it, so it is false unless the fields are filled from
     * JSON.
     */
    private boolean routeSpecificPrediction;

    /**
     * A copy that can be changed (route, name, colours) without touching this stop.
     */
    public Stop getNewStop() {
        // Object.clone copies every field one for one. All fields are primitives or immutable
        // Strings, so the copy shares nothing that could change, and setting a route, name or
        // colour on it leaves this stop as it was.
        try {
            return (Stop) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStop_id() {
        return stop_id;
    }

    public void setStop_id(String stop_id) {
        this.stop_id = stop_id;
    }

    public String getStop_code() {
        return stop_code;
    }

    public void setStop_code(String stop_code) {
        this.stop_code = stop_code;
    }

    public String getStop_name() {
        return stop_name;
    }

    /**
     * Also changes getTitle, which reads stop_name.
     */
    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public String getTitle() {
        return stop_name;
    }

    public double getStop_lat() {
        return stop_lat;
    }

    public void setStop_lat(double stop_lat) {
        this.stop_lat = stop_lat;
    }

    public double getStop_lon() {
        return stop_lon;
    }

    public void setStop_lon(double stop_lon) {
        this.stop_lon = stop_lon;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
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

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRouteTitle(String routeTitle) {
        this.routeTitle = routeTitle;
    }

    public String getRouteBranch() {
        return routeBranch;
    }

    public void setRouteBranch(String routeBranch) {
        this.routeBranch = routeBranch;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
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

    public String getTowards() {
        return towards;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public String getFancyTowards() {
        return fancyTowards;
    }

    public void setFancyTowards(String fancyTowards) {
        this.fancyTowards = fancyTowards;
    }

    public int getDirection_id() {
        return direction_id;
    }

    public void setDirection_id(int direction_id) {
        this.direction_id = direction_id;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    /**
     * True when predictions for this stop are asked for its route only.
     */
    public boolean isRouteSpecificPrediction() {
        return routeSpecificPrediction;
    }
}
