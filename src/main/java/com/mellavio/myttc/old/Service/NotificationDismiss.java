/*
 * Receives a broadcast and cancels WorkManager jobs by tag, choosing the tag from the extra the
 * intent carries. Any exception goes to ErrorLogger.logException and is not thrown.
 */
package com.mellavio.myttc.old.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.mellavio.myttc.old.Util.ErrorLogger;

public class NotificationDismiss extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                // Only the first matching extra is acted on: an intent carrying both cancels only
                // the VehicleAlarmWorker jobs. An intent with neither extra, or with no extras at
                // all, does nothing.
                if (intent.hasExtra("killBusArrivalService")) {
                    WorkManager.getInstance(context).cancelAllWorkByTag("VehicleAlarmWorker");
                } else if (intent.hasExtra("killTripTracker")) {
                    WorkManager.getInstance(context).cancelAllWorkByTag("TripTrackWorker");
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(TAG, ex);
        }
    }
}
