/*
 * Stand-in for Google Mobile Ads' AdMobAdapter (play-services-ads): names the AdMob network when
 * extras (such as a collapsible banner's) are added to an AdRequest.
 */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
