/*
 * Map route helpers: one slides a marker to a target point over a given duration, and the other
 * finds the point halfway along a polyline by distance.
 */
package app.location;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import java.util.List;

public abstract class RouteAnimator {

    public static void animateMarker(Marker marker, LatLng dest, GoogleMap map, int duration) {

        LatLng start = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Latitude and longitude are blended linearly, not along a great circle. For example, at t
        // = 0.5 from (0, 0) to (10, 20) the marker sits at (5, 10).
        animator.addUpdateListener(valueAnimator -> {
            float t = valueAnimator.getAnimatedFraction();
            double lat = (t * dest.latitude) + ((1 - t) * start.latitude);
            double lng = (t * dest.longitude) + ((1 - t) * start.longitude);
            LatLng intermediate = new LatLng(lat, lng);
            marker.setPosition(intermediate);
        });
        animator.start();
    }

    /**
     * Measures every segment with spherical distance to get the total, then walks the segments
     * again until the running total reaches half of it and interpolates inside that segment.
     */
    public static LatLng getMidpoint(List<LatLng> route) {
        if (route == null || route.isEmpty()) {
            throw new IllegalArgumentException("List of LatLngs cannot be null or empty");
        }

        // Calculate total route length
        double totalLength = 0.0;
        for (int i = 0; i < route.size() - 1; i++) {
            totalLength += SphericalUtil.computeDistanceBetween(route.get(i), route.get(i + 1));
        }

        double halfLength = totalLength / 2;
        double accumulatedLength = 0.0;

        // Find the midpoint
        for (int i = 0; i < route.size() - 1; i++) {
            LatLng start = route.get(i);
            LatLng end = route.get(i + 1);
            double segmentLength = SphericalUtil.computeDistanceBetween(start, end);

            // Example: segments of 100 m and 300 m give a half length of 200. The first segment
            // reaches only 100, and the second reaches 400 ≥ 200, so fraction = (200 − 100) / 300
            // ≈ 0.33 along the second segment.
            if (accumulatedLength + segmentLength >= halfLength) {
                double remainingLength = halfLength - accumulatedLength;
                double fraction = remainingLength / segmentLength;
                return SphericalUtil.interpolate(start, end, fraction);
            }

            accumulatedLength += segmentLength;
        }

        return null; // Reached when the route has only one point
    }
}
