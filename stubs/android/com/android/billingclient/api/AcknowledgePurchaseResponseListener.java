package com.android.billingclient.api;

/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (billing): receives the answer
 * of BillingClient.acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
