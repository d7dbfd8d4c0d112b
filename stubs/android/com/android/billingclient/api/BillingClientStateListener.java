package com.android.billingclient.api;

/*
 * Stand-in for Play Billing's BillingClientStateListener (billing): told when
 * BillingClient.startConnection is done.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
