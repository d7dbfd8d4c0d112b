/*
 * Counts its own runs in private shared preferences and succeeds only on selected runs. The result
 * acts as a show-or-skip signal for help text, not as an error report. The counter is stored
 * before the check, so every run advances it.
 */
package com.mellavio.myttc.old.Background;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ShowPredictionHelpWorker extends Worker {

    public ShowPredictionHelpWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("MyTTCPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The counter reads 0 when it was never stored, so the first run stores 1 and succeeds.
        int counterBusLocation = sp.getInt("counterBusLocation", 0);
        counterBusLocation++;

        editor.putInt("counterBusLocation", counterBusLocation);
        // apply() writes to disk in the background, but the new value is visible to later reads at
        // once.
        editor.apply();

        // For example, run 4 fails and run 5 succeeds; every run after 400 fails.
        if (!(counterBusLocation == 1 || counterBusLocation == 5 || counterBusLocation == 50 || counterBusLocation == 150 || counterBusLocation == 400)) {
            return ListenableWorker.Result.failure();
        }

        // A milestone run succeeds, which tells the caller to show the help.
        return ListenableWorker.Result.success();
    }
}
