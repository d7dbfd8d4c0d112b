/*
 * Turns a nullable minute count into one of four colour ints, checking the limits from the
 * smallest up so that the first match wins.
 */
package app.util;

import android.graphics.Color;

/**
 * The colour of an arrival time by how soon it comes: red when it is about to leave, orange when
 * it is a short walk away, green when there is time. No minutes give gray.
 */
public final class MinuteColors {

    private static final int NOW = Color.parseColor("#D32F2F");
    private static final int SOON = Color.parseColor("#EF6C00");
    private static final int LATER = Color.parseColor("#2E7D32");
    private static final int UNKNOWN = Color.GRAY;

    private MinuteColors() {
    }

    public static int getColorForMinutes(Integer minutes) {
        if (minutes == null)
            return UNKNOWN;
        // Both limits are inclusive. 0 to 2 minutes give NOW, and so does any negative count; 3 to
        // 7 give SOON; 8 and more give LATER.
        if (minutes <= 2)
            return NOW;
        if (minutes <= 7)
            return SOON;
        return LATER;
    }
}
