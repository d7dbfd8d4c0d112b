/*
 * Stand-in for fused location's LocationCallback (play-services-location): receives the updates
 * of FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
