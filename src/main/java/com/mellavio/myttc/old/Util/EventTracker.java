/*
 * A static event-tracking hook that takes the app and three strings and keeps no state.
 */
package com.mellavio.myttc.old.Util;

import com.mellavio.myttc.old.App;

public abstract class EventTracker {
    /**
     * The body is empty, so calling trackEvent records nothing.
     */
    public static void trackEvent(App app, String category, String action, String label){
    }
}
