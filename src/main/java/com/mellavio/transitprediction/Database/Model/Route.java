/*
 * Carries one route's names, colours, type, branch, agency and datasource, plus its sort order and
 * whether it came from the recent list. Each column-named getter reads the same field as its
 * JSON-named twin, so setting one side changes both. Every field has a setter, so a route read
 * from the database can be built step by step.
 */
package com.mellavio.transitprediction.Database.Model;

/**
 * A route, as the server sends it inside each agency (field names are the JSON keys) and as the
 * route tables store it. getTag, getTitle, getColor and getTextColor are the short name, long
 * name and colours under the names of the routes table's columns.
 */
public class Route {
    /**
     * An int row id, kept apart from the text short name that getTag returns.
     */
    private int id;
    private String route_short_name;
    private String route_long_name;
    private String route_color;
    private String route_text_color;
    private int route_type;
    private String routeBranch;
    private String agency;
    private int agency_id;
    private int datasource;
    private int sort_order;
    /**
     * Defaults to false, so a route counts as saved unless setIs_recent(true) is called.
     */
    private boolean is_recent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoute_short_name() {
        return route_short_name;
    }

    /**
     * Also changes what getTag returns, since both read route_short_name.
     */
    public void setRoute_short_name(String route_short_name) {
        this.route_short_name = route_short_name;
    }

    public String getTag() {
        return route_short_name;
    }

    public String getRoute_long_name() {
        return route_long_name;
    }

    /**
     * Also changes getTitle, which reads the same field.
     */
    public void setRoute_long_name(String route_long_name) {
        this.route_long_name = route_long_name;
    }

    public String getTitle() {
        return route_long_name;
    }

    public String getRoute_color() {
        return route_color;
    }

    /**
     * Also changes getColor; setRoute_text_color and getTextColor share a field the same way.
     */
    public void setRoute_color(String route_color) {
        this.route_color = route_color;
    }

    public String getColor() {
        return route_color;
    }

    public String getRoute_text_color() {
        return route_text_color;
    }

    public void setRoute_text_color(String route_text_color) {
        this.route_text_color = route_text_color;
    }

    public String getTextColor() {
        return route_text_color;
    }

    public int getRoute_type() {
        return route_type;
    }

    public void setRoute_type(int route_type) {
        this.route_type = route_type;
    }

    public String getRouteBranch() {
        return routeBranch;
    }

    public void setRouteBranch(String routeBranch) {
        this.routeBranch = routeBranch;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    /**
     * Sets the numeric agency id, which is kept apart from the agency text field; this class has
     * no getter for it.
     */
    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    public int getDatasource() {
        return datasource;
    }

    public void setDatasource(int datasource) {
        this.datasource = datasource;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    /**
     * True for rows read from the recent-routes list rather than the saved routes.
     */
    public boolean isRecent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
