/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps). newLatLngBounds fits the
 * bounds into the map's size less the padding, in Web Mercator with 256 dp tiles, as the real map
 * does; before the map view is laid out the screen size stands for the map's size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final double MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The real update throws IllegalStateException if it is used before the map view is laid
        // out.
        return new CameraUpdate((current, width, height, density) -> {
            double spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            if (spanX < 0) {
                spanX += 1;
            }
            double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double tile = 256 * density;
            double zoomX = spanX > 0 ? log2((width - 2.0 * padding) / (tile * spanX)) : MAX_ZOOM;
            double zoomY = spanY > 0 ? log2((height - 2.0 * padding) / (tile * spanY)) : MAX_ZOOM;
            float zoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
            return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
