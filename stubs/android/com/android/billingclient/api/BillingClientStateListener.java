/*
 * Stand-in for Play Billing's BillingClientStateListener (billing): told when
 * BillingClient.startConnection is done.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
