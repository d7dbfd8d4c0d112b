/*
 * Carries one agency's names, colours, title, datasource and alert settings, plus its routes and
 * maps. It is built either through a constructor from stored values or by filling the fields
 * straight from the server's JSON. After construction only id and twitterId can change, through
 * their setters; every other field is read-only.
 */
package com.mellavio.transitprediction.Database.Model;

import java.util.List;

/**
 * A transit agency of a city, as the server sends it (field names are the JSON keys, with its
 * routes and maps) and as tbl_agency stores it.
 */
public class Agency {
    private int id;
    private String name;
    private String friendlyName;
    private String color;
    private String textColor;
    private String title;
    private int datasource;
    private int customTransitAlert;
    private String twitterId;
    private boolean routeServiceAlert;
    /**
     * Neither constructor nor any setter here sets it, so it stays null on an Agency built by a
     * constructor. getRoutes returns the held list itself rather than a copy.
     */
    private List<Route> routes;
    /**
     * Written with its full package because the simple name Agency already means this class; the
     * nested type comes from the other class of that name.
     */
    private List<com.mellavio.transitprediction.Model.Agency.AgencyMap> maps;

    /**
     * Leaves routeServiceAlert at false and routes and maps at null.
     */
    public Agency(int id, String name, String friendlyName, String color, String textColor, String title,
                  int datasource, int customTransitAlert, String twitterId) {
        this.id = id;
        this.name = name;
        this.friendlyName = friendlyName;
        this.color = color;
        this.textColor = textColor;
        this.title = title;
        this.datasource = datasource;
        this.customTransitAlert = customTransitAlert;
        this.twitterId = twitterId;
    }

    /**
     * Runs the nine-argument constructor first so the shared fields are set one way, then adds the
     * alert flag.
     */
    public Agency(int id, String name, String friendlyName, String color, String textColor, String title,
                  int datasource, int customTransitAlert, String twitterId, boolean routeServiceAlert) {
        this(id, name, friendlyName, color, textColor, title, datasource, customTransitAlert, twitterId);
        this.routeServiceAlert = routeServiceAlert;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public int getDatasource() {
        return datasource;
    }

    public int getCustomTransitAlert() {
        return customTransitAlert;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public boolean isRouteServiceAlert() {
        return routeServiceAlert;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<com.mellavio.transitprediction.Model.Agency.AgencyMap> getMaps() {
        return maps;
    }
}
