/*
 * Stand-in for Google Mobile Ads' AdLoadCallback (play-services-ads): the end of a full-screen
 * ad's load. With the stand-in ads only onAdFailedToLoad (no fill) ever comes.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
