package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;

import java.util.List;

import q2.c_2;

public class LocationUpdater {

    private c_2 fusedClient;
    private q2.e_2 locationCallback;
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
        locationCallback = new q2.e_2() {
            @Override
            public void b(LocationResult result) {
                for (Location location : (List<Location>) result.e()) {
                    listener.onLocationChanged(location);
                }
            }
        };

        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L)
                .i(5000L)
                .k(true)
                .a();

        fusedClient = q2.f_2.b(context);
        fusedClient.b(request, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        fusedClient.c(locationCallback);
    }
}
