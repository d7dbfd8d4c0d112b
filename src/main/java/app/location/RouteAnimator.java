package app.location;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import r2.c_2;

import t2.j_2;

public abstract class RouteAnimator {

    public static void animateMarker(j_2 marker, LatLng dest, c_2 cameraUpdater, int duration) {

        LatLng start = marker.a();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) valueAnimator -> {
            float t = valueAnimator.getAnimatedFraction();
            double lat = (t * dest.n) + ((1 - t) * start.n);
            double lng = (t * dest.o) + ((1 - t) * start.o);
            LatLng intermediate = new LatLng(lat, lng);
            marker.f(intermediate);
        });
        animator.start();
    }

    public static LatLng getMidpoint(List<LatLng> route) {
        if (route == null || route.isEmpty()) {
            throw new IllegalArgumentException("List of LatLngs cannot be null or empty");
        }

        // Calculate total route length
        double totalLength = 0.0;
        for (int i = 0; i < route.size() - 1; i++) {
            totalLength += J3.c_2.b(route.get(i), route.get(i + 1));
        }

        double halfLength = totalLength / 2;
        double accumulatedLength = 0.0;

        // Find the midpoint
        for (int i = 0; i < route.size() - 1; i++) {
            LatLng start = route.get(i);
            LatLng end = route.get(i + 1);
            double segmentLength = J3.c_2.b(start, end);

            if (accumulatedLength + segmentLength >= halfLength) {
                double remainingLength = halfLength - accumulatedLength;
                double fraction = remainingLength / segmentLength;
                return J3.c_2.d(start, end, fraction);
            }

            accumulatedLength += segmentLength;
        }

        return null; // Reached when the route has only one point
    }
}
