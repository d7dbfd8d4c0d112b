/*
 * Stand-in for Google Mobile Ads' MediationExtrasReceiver (play-services-ads): an adapter that
 * AdRequest.Builder.addNetworkExtrasBundle can hand extras to.
 */
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
