/*
 * Holds one walking instruction: a street name, absolute and relative direction strings, a
 * distance, a point and four flags. The direction strings are stored as given, never parsed or
 * checked against each other. Boolean flags read false and numbers read 0 until set. No method
 * combines fields, so any turn text or map marker built from a step comes from code that reads
 * these getters.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

public class WalkStep {
    private String absoluteDirection;
    /**
     * These four flags are independent of each other; setting one never changes another.
     */
    private boolean area;
    private boolean bogusName;
    /**
     * A float, unlike lat and lon, which are doubles; no unit conversion happens here.
     */
    private float distance;
    private double lat;
    private double lon;
    private String relativeDirection;
    private boolean stayOn;
    /**
     * Returned raw, without NameFormatter, unlike the place names in TripPlace; null until set.
     */
    private String streetName;
    private boolean walkingBike;

    public String getAbsoluteDirection ( )
    { return absoluteDirection; }

    public float getDistance ( )
    { return distance; }

    public double getLat ( )
    { return lat; }

    public double getLon ( )
    { return lon; }

    public String getRelativeDirection ( )
    { return relativeDirection; }

    public String getStreetName ( )
    { return streetName; }

    public boolean isArea ( )
    { return area; }

    public boolean isBogusName ( )
    { return bogusName; }

    public boolean isStayOn ( )
    { return stayOn; }

    public boolean isWalkingBike ( )
    { return walkingBike; }

    public void setAbsoluteDirection (String absoluteDirection )
    { this.absoluteDirection = absoluteDirection; }

    public void setArea (boolean area )
    { this.area = area; }

    public void setBogusName (boolean bogusName )
    { this.bogusName = bogusName; }

    public void setDistance (float distance )
    { this.distance = distance; }

    public void setLat (double lat )
    { this.lat = lat; }

    public void setLon (double lon )
    { this.lon = lon; }

    public void setRelativeDirection (String relativeDirection )
    { this.relativeDirection = relativeDirection; }

    public void setStayOn (boolean stayOn )
    { this.stayOn = stayOn; }

    public void setStreetName (String streetName )
    { this.streetName = streetName; }

    public void setWalkingBike (boolean walkingBike )
    { this.walkingBike = walkingBike; }
}
