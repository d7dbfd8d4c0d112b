/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps): a change of camera made by
 * CameraUpdateFactory, applied by GoogleMap.moveCamera/animateCamera to the current camera and the
 * map's size in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
