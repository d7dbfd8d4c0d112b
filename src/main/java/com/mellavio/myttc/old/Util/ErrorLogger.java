package com.mellavio.myttc.old.Util;

import android.content.Context;

import app.prefs.TokenRegistrar;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class ErrorLogger {
    /**
     * When the response status is 401, the device is re-registered. Any status except 400 is
     * recorded to Crashlytics. A null error or a missing response triggers neither.
     */
    public static void handleVolleyError(VolleyError error, Context context) {
        try {

            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                TokenRegistrar tr = new TokenRegistrar(context);
                tr.registerDevice(true);
            }
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode != 400)
                FirebaseCrashlytics.getInstance().recordException(error);
        } catch (Exception ex) {
            // A failure while reporting is itself recorded once. A second failure is dropped.
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Exception ex2) {

            }
        }
    }

    /**
     * If ex is null, the exception thrown is swallowed and nothing is recorded.
     */
    public static void logException(String tag, Exception ex) {
        try {
            String msg = ex.getMessage();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        catch (Exception ex2){

        }
    }
}
