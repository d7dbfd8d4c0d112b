/*
 * Stand-in for Google Maps' Projection (play-services-maps): converts between positions and the
 * map view's pixels for the camera it was taken at, in Web Mercator with 256 dp tiles, north up
 * (the stand-in ignores bearing and tilt).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (x(location.longitude) - x(camera.target.longitude)) * worldSize;
        double dy = (y(location.latitude) - y(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double mapX = x(camera.target.longitude) + (point.x - width / 2.0) / worldSize;
        double mapY = y(camera.target.latitude) + (point.y - height / 2.0) / worldSize;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mapY) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, mapX * 360 - 180);
    }

    /** Mercator x of a longitude, 0..1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0..1 from north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
