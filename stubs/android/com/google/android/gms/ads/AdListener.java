/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads): the events of a banner's load.
 * With the stand-in ads only onAdFailedToLoad (no fill) ever comes.
 */
package com.google.android.gms.ads;

/**
 * Only two of the real listener's callbacks exist here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
