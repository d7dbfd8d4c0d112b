/*
 * Gives one shape to places from several sources. Deserialisation or the no-argument constructor
 * plus setters fill search results. The constructor with id and type carries the saved_address
 * values, and the title-and-icon constructor builds list actions. getFullAddress and
 * getLocationObject derive display text and an android Location from the stored fields.
 */
package com.mellavio.transitprediction.Model;

import android.location.Location;

/**
 * A place: a search or reverse-geocode result from the server (field names are the JSON keys), a
 * row of saved_address, or a trip planner end point. type is the saved_address kind (21-24);
 * addressType tells the screens which end of a trip it is (1 from, 2 to).
 */
public class SavedAddress {
    private int id;
    private int type;
    private String title;
    private String subTitle;
    private double lat;
    private double lon;
    private int addressType;
    private int iconRes;

    /**
     * Leaves every field at its default, 0 or null, for deserialisation or setters to fill.
     */
    public SavedAddress() {
    }

    public SavedAddress(int id, int type, String title, double lat, double lon, String subTitle) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.lat = lat;
        this.lon = lon;
        this.subTitle = subTitle;
    }

    /**
     * A list action shown as an address row, such as "choose on map", with its icon.
     */
    public SavedAddress(String title, int iconRes) {
        // lat and lon stay 0 here, so such a row has no position of its own.
        this.title = title;
        this.iconRes = iconRes;
    }

    public SavedAddress(SavedAddress other) {
        // Copies all eight fields, so a later change to the copy's end type or title leaves the
        // original as it was.
        this(other.id, other.type, other.title, other.lat, other.lon, other.subTitle);
        this.addressType = other.addressType;
        this.iconRes = other.iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Title and subtitle on one line, "12 Main St, Springfield".
     */
    public String getFullAddress() {
        // Only the subtitle is trimmed: title "Union Sq" with subtitle "  Boston " gives "Union
        // Sq, Boston", and a subtitle of spaces gives "Union Sq" alone.
        if (subTitle == null || subTitle.trim().isEmpty())
            return title;
        return title + ", " + subTitle.trim();
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public Location getLocationObject() {
        // A new Location on each call, so a caller may change it without touching this address.
        Location location = new Location("address");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
