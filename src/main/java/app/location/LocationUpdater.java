/*
 * Streams high-accuracy location updates to a listener from construction until stopLocationUpdates
 * is called. Updates are delivered on the main looper, so the listener runs on the UI thread.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

public class LocationUpdater {

    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;
    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private final LocationUpdateCallback listener;

    public interface LocationUpdateCallback {
        void onLocationChanged(Location location);
    }

    public LocationUpdater(Context context, LocationUpdateCallback listener) {
        this.context = context;
        this.listener = listener;
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // One result can carry several fixes in a batch; each is passed on in order, so
                // the listener can run more than once per result.
                for (Location location : result.getLocations()) {
                    listener.onLocationChanged(location);
                }
            }
        };

        // 5000 ms is both the requested and the minimum interval, so updates come no faster than
        // five seconds apart. Waiting for an accurate location can delay the first update.
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L)
                .setMinUpdateIntervalMillis(5000L)
                .setWaitForAccurateLocation(true)
                .build();

        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        fusedClient.removeLocationUpdates(locationCallback);
    }
}
