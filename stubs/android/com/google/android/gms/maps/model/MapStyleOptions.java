package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps' MapStyleOptions (play-services-maps): holds a map style's JSON text.
 * The stand-in map draws no tiles, so the style changes nothing on screen.
 */
public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
