/*
 * Asks for a single high-accuracy fix as soon as it is constructed and hands the result to the
 * caller's callback. The request can't be repeated, so another fix needs a new instance. The
 * callback can receive null when location permission is missing, or when the provider returns no
 * fix.
 */
package app.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

/**
 * LocationFetcher when constructed automatically starts fetching current location and sends it as a callback.
 */
public class LocationFetcher {

    private LocationFetchCallback callback;
    private final String TAG = getClass().getSimpleName();

    public interface LocationFetchCallback {
        void onLocationReceived(Location location);
    }

    private FusedLocationProviderClient locationProvider;

    public LocationFetcher(Activity activity, LocationFetchCallback callback) {
        try {
            this.callback = callback;

            locationProvider = LocationServices.getFusedLocationProviderClient(activity);

            locationProvider.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
                @Override
                public boolean isCancellationRequested() {
                    return false;
                }

                @Override
                public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
                    return null;
                }
            }).addOnSuccessListener(location -> handleLocation(location));
        } catch (SecurityException e) {
            // A missing permission shows up as SecurityException, and the callback then gets null
            // synchronously, before the constructor returns.
            callback.onLocationReceived(null);
        }
    }

    private void handleLocation(Location location) {
        callback.onLocationReceived(location);
    }
}
