/*
 * Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads): the outcome of
 * MobileAds.initialize. The stand-in has no adapters to report on.
 */
package com.google.android.gms.ads.initialization;

/**
 * Lacks the real getAdapterStatusMap.
 */
public interface InitializationStatus {
}
