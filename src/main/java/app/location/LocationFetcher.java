package app.location;

import android.app.Activity;
import android.location.Location;

import q2.c_2;

import y2.h_2;

/**
 * LocationFetcher when constructed automatically starts fetching current location and sends it as a callback.
 */
public class LocationFetcher {

    private LocationFetchCallback callback;
    private final String TAG = getClass().getSimpleName();

    public interface LocationFetchCallback {
        void onLocationReceived(Location location);
    }

    private c_2 locationProvider;

    public LocationFetcher(Activity activity, LocationFetchCallback callback) {
        try {
            this.callback = callback;

            locationProvider = q2.f_2.a(activity);

            locationProvider.e(100, new y2.a_2() {
                @Override
                public boolean a() {
                    return false;
                }

                @Override
                public y2.a_2 b(h_2 listener) {
                    return null;
                }
            }).g(location -> handleLocation((Location) location));
        } catch (SecurityException e) {
            String logString = "Security Exception: " + e.getMessage();
            callback.onLocationReceived(null);
        }
    }

    private void handleLocation(Location location) {
        if (location != null) {
            String logString = "Location Received: Lat: " + location.getLatitude() + " Long: " + location.getLongitude();
        }

        callback.onLocationReceived(location);
    }
}
