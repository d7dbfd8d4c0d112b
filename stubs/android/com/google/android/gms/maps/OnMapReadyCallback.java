/*
 * Stand-in for Google Maps (play-services-maps): the callback that receives the GoogleMap of a
 * SupportMapFragment or MapView once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
