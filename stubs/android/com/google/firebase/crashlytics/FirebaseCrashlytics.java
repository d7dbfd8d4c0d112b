/*
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics). There is no
 * report server: recorded exceptions go to android.util.Log under the tag "FirebaseCrashlytics",
 * while collection is enabled (the real default).
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Kept in memory only, so each start is enabled again; the real setting persists across
     * launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
        } else if (collectionEnabled) {
            Log.e(TAG, "Non-fatal exception", throwable);
        }
    }
}
