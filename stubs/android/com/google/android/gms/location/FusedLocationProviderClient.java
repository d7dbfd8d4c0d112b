/*
 * Stand-in for fused location's FusedLocationProviderClient (play-services-location). Where the
 * real client asks the Play services program, this one asks Android's LocationManager for its GPS
 * provider, so a location set the way a device sets one (under Robolectric,
 * ShadowLocationManager.simulateLocation) reaches the app. Like the real client it needs a
 * location permission and throws SecurityException without one.
 *
 * getCurrentLocation answers with the last GPS fix if it is at most 30 s old, else with the next
 * fix, or with null when none comes within 30 s. Tasks are the real play-services-tasks ones.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final long FIX_WAIT_MS = 30_000;
    // Shared by all clients, as one service holds the requests: a callback may be removed through
    // another client than the one that requested it.
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        // One location service serves the whole app, as Play services does: the application's
        // LocationManager, also for an activity whose base context is wrapped.
        this.context = context.getApplicationContext();
    }

    /**
     * Priority is ignored: this client always asks the GPS provider, whatever accuracy the caller
     * requests.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        LocationManager manager = locationManager();
        TaskCompletionSource<Location> source = cancellationToken == null
                ? new TaskCompletionSource<>() : new TaskCompletionSource<>(cancellationToken);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= FIX_WAIT_MS * 1_000_000L) {
            source.trySetResult(last);
            return source.getTask();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        LocationListener[] listener = new LocationListener[1];
        Runnable timeout = () -> {
            manager.removeUpdates(listener[0]);
            source.trySetResult(null);
        };
        listener[0] = location -> {
            manager.removeUpdates(listener[0]);
            handler.removeCallbacks(timeout);
            source.trySetResult(location);
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener[0], Looper.getMainLooper());
        handler.postDelayed(timeout, FIX_WAIT_MS);
        return source.getTask();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = locationManager();
        // Each fix arrives alone in its own result, whereas the real client may batch several
        // fixes into one result.
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        LocationListener previous;
        synchronized (LISTENERS) {
            previous = LISTENERS.put(callback, listener);
        }
        if (previous != null) {
            manager.removeUpdates(previous);
        }
        // Only the minimum update interval reaches LocationManager, and the interval and priority
        // are dropped, unlike the real client, which aims to deliver updates at about the
        // requested interval.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getMinUpdateIntervalMillis(), 0f,
                listener, looper != null ? looper : Looper.myLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private LocationManager locationManager() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
