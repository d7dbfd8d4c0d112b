/*
 * Stand-in for Google Maps' MapView (play-services-maps). A plain view in a solid map colour that
 * draws no tiles; it owns one GoogleMap, which getMapAsync hands to the callback in a message
 * posted to the main looper, as the real view does once its map is ready.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int MAP_COLOUR = 0xFFE8E4DA;

    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(MAP_COLOUR);
        map = new GoogleMap(this);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // The callback runs with no lifecycle call made, while the real view needs onCreate
        // forwarded first.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
