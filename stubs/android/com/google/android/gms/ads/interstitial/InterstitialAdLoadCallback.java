/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads): the end of an
 * interstitial's load, which with the stand-in is always no fill.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
