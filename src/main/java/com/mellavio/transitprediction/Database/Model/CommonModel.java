/*
 * Wraps one item of a mixed list so that a single list can hold many kinds of rows. Each
 * constructor stores its one payload and the type code, and leaves every other payload field null.
 * Readers switch on getType and then call the getter that matches, since the others return null.
 */
package com.mellavio.transitprediction.Database.Model;

import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Model.ScheduledArrival;

/**
 * One row of the app's mixed lists: a stop, route, city, address, alert, scheduled arrival or a
 * header text, with the type code that picks the row's layout (for example 0 favorite stop, 3
 * route, 4 header, 19 city, 28 scheduled arrival, 29 timetable stop).
 */
public class CommonModel {
    /**
     * Final, so a row never changes its kind; setStop replaces only the stop and keeps the type.
     */
    private final int type;
    private String header;
    private int imgIcon;
    private Stop stop;
    private Route route;
    private City city;
    private SavedAddress address;
    private Alert alert;
    private ScheduledArrival arrival;

    /**
     * Only this constructor fills header; every other constructor leaves getHeader returning null.
     */
    public CommonModel(String header, int type) {
        this.header = header;
        this.type = type;
    }

    /**
     * The same Stop constructor serves every stop kind, for example type 0 for a favorite stop or
     * 29 for a timetable stop, so only the type tells them apart.
     */
    public CommonModel(Stop stop, int type) {
        this.stop = stop;
        this.type = type;
    }

    public CommonModel(Route route, int type) {
        this.route = route;
        this.type = type;
    }

    public CommonModel(City city, int type) {
        this.city = city;
        this.type = type;
    }

    public CommonModel(SavedAddress address, int type) {
        this.address = address;
        this.type = type;
    }

    public CommonModel(Alert alert, int type) {
        this.alert = alert;
        this.type = type;
    }

    /**
     * Scheduled arrivals always use the arrival row, type 28.
     */
    public CommonModel(ScheduledArrival arrival) {
        this.arrival = arrival;
        this.type = 28;
    }

    public int getType() {
        return type;
    }

    public String getHeader() {
        return header;
    }

    public int getImgIcon() {
        return imgIcon;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Route getRoute() {
        return route;
    }

    public City getCity() {
        return city;
    }

    public SavedAddress getAddress() {
        return address;
    }

    public Alert getAlert() {
        return alert;
    }

    public ScheduledArrival getArrival() {
        return arrival;
    }
}
