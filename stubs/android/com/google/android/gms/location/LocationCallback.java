package com.google.android.gms.location;

/*
 * Stand-in for fused location's LocationCallback (play-services-location): receives the updates
 * of FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
