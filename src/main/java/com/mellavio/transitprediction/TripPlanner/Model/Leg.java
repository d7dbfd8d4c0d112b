/*
 * Describes one leg of a trip: its endpoints, timing, route and agency details, alerts, walking
 * steps and shape. Most members only store and return values. A few getters derive output instead.
 * getAnyColor and getAnyTextColor turn the stored route colour strings into Android colour ints,
 * falling back to black and white. The route-name getters replace null with "", and
 * getRouteLongName also passes the name through NameFormatter.format. A leg can also hold a nested
 * list of legs and a list of WalkStep, which nothing here fills or reads.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

import android.graphics.Color;

import util.NameFormatter;

import java.util.List;

public class Leg {
    private String agencyId;

    private String agencyLang;

    private String agencyName;

    private String agencyPhone;

    private String agencyTimezone;

    private String agencyUrl;

    /**
     * Null until setAlerts is called; getAlerts returns this same list, so changes made through it
     * show up in the leg.
     */
    private List<LocalizedAlert> alerts;

    /**
     * Like every int field here, this reads 0 until set, so an unset delay cannot be told apart
     * from a delay of zero.
     */
    private int arrivalDelay;

    private boolean interlineWithPreviousLeg;

    /**
     * Entries are TripPlace objects, so their names are formatted on read, just like from and to.
     */
    private List<TripPlace> intermediateStops;

    private int departureDelay;

    private int direction;

    private float distance;

    private int duration;

    private long endTime;

    private String fancyHeadsign;

    /**
     * The from and to places are independent objects; neither setter checks them against
     * intermediateStops or the geometry.
     */
    private TripPlace from;

    private String headsign;

    private int headway;

    /**
     * Holds the encoded points string without decoding it; null until setLegGeometry is called.
     */
    private EncodedPolylineBean legGeometry;

    private String mode;

    /**
     * Boolean fields read false until set, so an unset realTime flag looks the same as a leg that
     * is not real time.
     */
    private boolean realTime;

    private boolean rentedBike;

    private String route;

    private String routeBranch;

    /**
     * Expected as colour digits without a leading '#', because getAnyColor prepends one: "1A2B3C"
     * becomes "#1A2B3C". A value that already starts with '#' would become "##1A2B3C".
     */
    private String routeColor;

    private String routeId;

    /**
     * Read through two getters: getRouteLongName formats it and getRouteLongNameOriginal does not.
     * Both map null to "".
     */
    private String routeLongName;

    private String routeShortName;

    private String routeTextColor;

    private int routeType;

    private String serviceDate;

    private boolean showAd;

    private long startTime;

    /**
     * A leg may carry its own list of legs; this class never walks it, so any flattening or
     * recursion is up to the caller.
     */
    private List<Leg> legs;

    /**
     * Null until setSteps is called; the list is returned as stored.
     */
    private List<WalkStep> steps;

    private TripPlace to;

    private boolean transitLeg;

    private String tripBlockId;

    private String tripId;

    private String tripShortName;

    private int walkTime;

    public String getAgencyId ( )
    { return agencyId; }

    public String getAgencyLang ( )
    { return agencyLang; }

    public String getAgencyName ( )
    { return agencyName; }

    public String getAgencyPhone ( )
    { return agencyPhone; }

    public String getAgencyTimezone ( )
    { return agencyTimezone; }

    public String getAgencyUrl ( )
    { return agencyUrl; }

    public List<LocalizedAlert> getAlerts ( )
    { return alerts; }

    /**
     * Starts from Color.BLACK and parses routeColor only when it is non-null and non-empty.
     * "FF0000" gives "#FF0000", which is red. Null or "" keeps black. A string that
     * Color.parseColor cannot read makes it throw IllegalArgumentException instead of falling
     * back.
     */
    public int getAnyColor ( ) {
        int colorInt = Color.BLACK;
        if (routeColor != null && routeColor.length() > 0)
            colorInt = Color.parseColor ("#" + routeColor);
        return colorInt;
    }

    /**
     * Mirrors getAnyColor but reads routeTextColor and falls back to Color.WHITE. An unset pair
     * therefore yields white text on black.
     */
    public int getAnyTextColor ( ) {
        int colorInt = Color.WHITE;
        if (routeTextColor != null && routeTextColor.length() > 0)
            colorInt = Color.parseColor ("#" + routeTextColor);
        return colorInt;
    }

    public int getArrivalDelay ( )
    { return arrivalDelay; }

    /**
     * These two fields are package-private, unlike every other field. Code in this package can
     * write them without going through setBikesAllowed or setWheelchairAccessible.
     */
    String bikesAllowed, wheelchairAccessible;

    public String getBikesAllowed ( )
    { return bikesAllowed; }

    public int getDepartureDelay ( )
    { return departureDelay; }

    public int getDirection ( )
    { return direction; }

    public float getDistance ( )
    { return distance; }

    public int getDuration ( )
    { return duration; }

    public long getEndTime ( )
    { return endTime; }

    /**
     * Stored apart from headsign; neither getter derives one from the other. Both return null when
     * unset, unlike the route-name getters.
     */
    public String getFancyHeadsign ( )
    { return fancyHeadsign; }

    public TripPlace getFrom ( )
    { return from; }

    public String getHeadsign ( )
    { return headsign; }

    public int getHeadway ( )
    { return headway; }

    public List<TripPlace> getIntermediateStops ( )
    { return intermediateStops; }

    public EncodedPolylineBean getLegGeometry ( )
    { return legGeometry; }

    public List<Leg> getLegs ( )
    { return legs; }

    public String getMode ( )
    { return mode; }

    public String getRoute ( )
    { return route; }

    public String getRouteBranch ( )
    { return routeBranch; }

    /**
     * Returns the raw stored string, not a colour int; use getAnyColor for that.
     */
    public String getRouteColor ( )
    { return routeColor; }

    public String getRouteId ( )
    { return routeId; }

    /**
     * Never returns null: an unset name gives "". A set name is passed through
     * NameFormatter.format, so the result can differ from getRouteLongNameOriginal.
     */
    public String getRouteLongName ( ) {
        if (routeLongName == null) {
            return "";
        }

        return NameFormatter.format(routeLongName);
    }

    /**
     * Returns the stored name unchanged, bypassing NameFormatter.format, but still maps null to
     * "".
     */
    public String getRouteLongNameOriginal ( ) {
        if (routeLongName == null) {
            return "";
        }
        return routeLongName;
    }

    /**
     * Maps null to "" but returns any other value unchanged, with no NameFormatter step, unlike
     * getRouteLongName.
     */
    public String getRouteShortName ( ) {
        if (routeShortName == null) {
            return "";
        }

        return routeShortName;
    }

    /**
     * Raw string, possibly null; getAnyTextColor is the converting counterpart.
     */
    public String getRouteTextColor ( )
    { return routeTextColor; }

    public int getRouteType ( )
    { return routeType; }

    public String getServiceDate ( )
    { return serviceDate; }

    public long getStartTime ( )
    { return startTime; }

    public List<WalkStep> getSteps ( )
    { return steps; }

    public TripPlace getTo ( )
    { return to; }

    public String getTripBlockId ( )
    { return tripBlockId; }

    public String getTripId ( )
    { return tripId; }

    public String getTripShortName ( )
    { return tripShortName; }

    public int getWalkTime ( )
    { return walkTime; }

    public String getWheelchairAccessible ( )
    { return wheelchairAccessible; }

    public boolean isInterlineWithPreviousLeg ( )
    { return interlineWithPreviousLeg; }

    public boolean isRealTime ( )
    { return realTime; }

    public boolean isRentedBike ( )
    { return rentedBike; }

    public boolean isShowAd ( )
    { return showAd; }

    public boolean isTransitLeg ( )
    { return transitLeg; }

    public void setAgencyId (String agencyId )
    { this.agencyId = agencyId; }

    public void setAgencyLang (String agencyLang )
    { this.agencyLang = agencyLang; }

    public void setAgencyName (String agencyName )
    { this.agencyName = agencyName; }

    public void setAgencyPhone (String agencyPhone )
    { this.agencyPhone = agencyPhone; }

    public void setAgencyTimezone (String agencyTimezone )
    { this.agencyTimezone = agencyTimezone; }

    public void setAgencyUrl (String agencyUrl )
    { this.agencyUrl = agencyUrl; }

    public void setAlerts (List<LocalizedAlert> alerts )
    { this.alerts = alerts; }

    public void setArrivalDelay (int arrivalDelay )
    { this.arrivalDelay = arrivalDelay; }

    public void setBikesAllowed (String bikesAllowed )
    { this.bikesAllowed = bikesAllowed; }

    public void setDepartureDelay (int departureDelay )
    { this.departureDelay = departureDelay; }

    public void setDirection (int direction )
    { this.direction = direction; }

    public void setDistance (float distance )
    { this.distance = distance; }

    public void setDuration (int duration )
    { this.duration = duration; }

    public void setEndTime (long endTime )
    { this.endTime = endTime; }

    public void setFancyHeadsign (String fancyHeadsign )
    { this.fancyHeadsign = fancyHeadsign; }

    public void setFrom (TripPlace from )
    { this.from = from; }

    public void setHeadsign (String headsign )
    { this.headsign = headsign; }

    public void setHeadway (int headway )
    { this.headway = headway; }

    public void setInterlineWithPreviousLeg (boolean interlineWithPreviousLeg )
    { this.interlineWithPreviousLeg = interlineWithPreviousLeg; }

    public void setIntermediateStops (List<TripPlace> intermediateStops )
    { this.intermediateStops = intermediateStops; }

    public void setLegGeometry (EncodedPolylineBean legGeometry )
    { this.legGeometry = legGeometry; }

    public void setLegs (List<Leg> legs )
    { this.legs = legs; }

    public void setMode (String mode )
    { this.mode = mode; }

    public void setRealTime (boolean realTime )
    { this.realTime = realTime; }

    public void setRentedBike (boolean rentedBike )
    { this.rentedBike = rentedBike; }

    public void setRoute (String route )
    { this.route = route; }

    public void setRouteBranch (String routeBranch )
    { this.routeBranch = routeBranch; }

    public void setRouteColor (String routeColor )
    { this.routeColor = routeColor; }

    public void setRouteId (String routeId )
    { this.routeId = routeId; }

    /**
     * One field backs both getRouteLongName and getRouteLongNameOriginal, so what is set here is
     * what the unformatted getter returns.
     */
    public void setRouteLongName (String routeLongName )
    { this.routeLongName = routeLongName; }

    public void setRouteShortName (String routeShortName )
    { this.routeShortName = routeShortName; }

    public void setRouteTextColor (String routeTextColor )
    { this.routeTextColor = routeTextColor; }

    public void setRouteType (int routeType )
    { this.routeType = routeType; }

    public void setServiceDate (String serviceDate )
    { this.serviceDate = serviceDate; }

    public void setShowAd (boolean showAd )
    { this.showAd = showAd; }

    public void setStartTime (long startTime )
    { this.startTime = startTime; }

    public void setSteps (List<WalkStep> steps )
    { this.steps = steps; }

    public void setTo (TripPlace to )
    { this.to = to; }

    public void setTransitLeg (boolean transitLeg )
    { this.transitLeg = transitLeg; }

    public void setTripBlockId (String tripBlockId )
    { this.tripBlockId = tripBlockId; }

    public void setTripId (String tripId )
    { this.tripId = tripId; }

    public void setTripShortName (String tripShortName )
    { this.tripShortName = tripShortName; }

    public void setWalkTime (int walkTime )
    { this.walkTime = walkTime; }

    public void setWheelchairAccessible (String wheelchairAccessible )
    { this.wheelchairAccessible = wheelchairAccessible; }
}
