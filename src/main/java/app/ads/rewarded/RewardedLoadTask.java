/*
 * Runnable that holds a context, an ad unit id, a request and a RewardedLoadCallback, and on run()
 * passes them to a new vp instance's d method. An IllegalStateException raised there is handed to
 * the object that co.c returns for the same context, tagged "RewardedAd.load", instead of leaving
 * run().
 */
package app.ads.rewarded;

import android.content.Context;

import com.google.android.gms.internal.ads.co;
import com.google.android.gms.internal.ads.vp;

import ads.AdRequest;

public final class RewardedLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final RewardedLoadCallback callback;

    public RewardedLoadTask(Context context, String adUnitId, AdRequest adRequest, RewardedLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = adRequest;
        this.callback = loadCallback;
    }

    @Override
    public final void run() {
        try {
            new vp(this.context, this.adUnitId).d(this.request.a(), this.callback);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; any other exception propagates out of
            // run().
            co.c(this.context).a(e, "RewardedAd.load");
        }
    }
}
