/*
 * Runnable that keeps the arguments of one load request and, when run, builds a Wn from the
 * context, the request, the result of the provider's a() and the string, then hands the callback
 * to that Wn's b method.
 */
package app.ads;

import G1.j1_2;

import S1.b_2;

import android.content.Context;

import com.google.android.gms.internal.ads.Wn;

import y1.g_2;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final y1.c_2 request;
    public final g_2 provider;
    public final String adUnitId;
    public final b_2 callback;

    public AdLoadTask(Context context, y1.c_2 request, g_2 provider, String str, b_2 callback) {
        this.context = context;
        this.request = request;
        this.provider = provider;
        this.adUnitId = str;
        this.callback = callback;
    }

    @Override
    public final void run() {
        g_2 provider = this.provider;
        // A null provider gives a null third argument instead of throwing.
        j1_2 adRequest = provider == null ? null : provider.a();
        final b_2 callback = this.callback;
        final String adUnitId = this.adUnitId;
        final y1.c_2 request = this.request;
        final Context context = this.context;
        new Wn(context, request, adRequest, adUnitId).b(callback);
    }
}
