/*
 * Carries the options of one trip plan query as a mutable bean that Gson maps to and from JSON,
 * with each annotated field under its own key. Callers fill it through the setters, and the
 * getters return the stored values directly, so there is no validation or derived state between
 * them.
 */
package com.mellavio.transitprediction.Model.Request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Trip plan parameters. Both banned lists start empty rather than null, and modified is the only
 * field without a SerializedName annotation.
 */
public class TripPlanRequest {
    @SerializedName("accessible")
    boolean accessible;
    @SerializedName("agency")
    String agency;
    @SerializedName("arriveBy")
    boolean arriveBy;
    @SerializedName("date")
    String date;
    @SerializedName("from")
    TripPlanRequestPlace from;
    /**
     * Unlike every other field here, this one carries no SerializedName annotation.
     */
    boolean modified;
    @SerializedName("routePreference")
    int routePreference;
    @SerializedName("slowWalker")
    boolean slowWalker;
    @SerializedName("time")
    String time;
    @SerializedName("to")
    TripPlanRequestPlace to;
    /**
     * Gson builds objects of this class through the default constructor, so when incoming JSON
     * lacks these keys both lists keep their empty initial value.
     */
    @SerializedName("bannedRouteTypes")
    List<Integer> bannedRouteTypes = new ArrayList<>();
    @SerializedName("bannedAgencies")
    List<String> bannedAgencies = new ArrayList<>();

    public String getAgency() {
        return agency;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to it changes what this request
     * serializes.
     */
    public List<String> getBannedAgencies() {
        return bannedAgencies;
    }

    public List<Integer> getBannedRouteTypes() {
        return bannedRouteTypes;
    }

    public String getDate() {
        return date;
    }

    public TripPlanRequestPlace getFrom() {
        return from;
    }

    /**
     * An int field left unset stays 0, and that is also the value Gson writes for it.
     */
    public int getRoutePreference() {
        return routePreference;
    }

    public String getTime() {
        return time;
    }

    public TripPlanRequestPlace getTo() {
        return to;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public boolean isArriveBy() {
        return arriveBy;
    }

    /**
     * With default Gson settings, a field without an annotation is still mapped under its own
     * name, here modified.
     */
    public boolean isModified() {
        return modified;
    }

    public boolean isSlowWalker() {
        return slowWalker;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setArriveBy(boolean arriveBy) {
        this.arriveBy = arriveBy;
    }

    /**
     * Replaces the list outright; passing null drops the empty default, and the getter then
     * returns null.
     */
    public void setBannedAgencies(List<String> bannedAgencies) {
        this.bannedAgencies = bannedAgencies;
    }

    public void setBannedRouteTypes(List<Integer> bannedRouteTypes) {
        this.bannedRouteTypes = bannedRouteTypes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrom(TripPlanRequestPlace from) {
        this.from = from;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setRoutePreference(int routePreference) {
        this.routePreference = routePreference;
    }

    public void setSlowWalker(boolean slowWalker) {
        this.slowWalker = slowWalker;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTo(TripPlanRequestPlace to) {
        this.to = to;
    }
}
