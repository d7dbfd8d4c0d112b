/*
 * Stand-in for Google Maps' Marker (play-services-maps): a marker that GoogleMap.addMarker put on
 * the stand-in map, with its position, title, snippet, icon, rotation, visibility and tag.
 * remove() takes it off that map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Its setters only store values, from any thread; the real Marker redraws the map and throws
 * IllegalStateException when called off the main thread.
 */
public final class Marker {

    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float rotation;
    private boolean visible = true;
    private Object tag;

    /** Stand-in only: made by GoogleMap.addMarker, which passes its list of markers. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
