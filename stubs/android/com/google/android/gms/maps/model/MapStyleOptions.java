/*
 * Stand-in for Google Maps' MapStyleOptions (play-services-maps): holds a map style's JSON text.
 * The stand-in map draws no tiles, so the style changes nothing on screen.
 */
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
