/*
 * Stand-in for Play Billing's BillingClient (billing). There is no store behind it, so it answers
 * unpaid: it connects, lists each subscription the app asks for (see ProductDetails for the plain
 * prices; in-app products are unknown), finds no purchase, and every purchase flow ends with
 * USER_CANCELED. Answers come in messages posted to the main looper, as the real client's do.
 *
 * Only a test may make a purchase exist: BillingClient.setTestPurchases(productType, purchases)
 * sets what queryPurchasesAsync lists for "inapp" or "subs" (null clears it), and a purchase flow
 * for a product so set ends with ITEM_ALREADY_OWNED, as the store answers for an owned product.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /**
     * Only four of the real client's response codes are defined here.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, List<Purchase>> TEST_PURCHASES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Stand-in only, for tests: the purchases the store holds for productType ("inapp" or "subs"). */
    public static void setTestPurchases(String productType, List<Purchase> purchases) {
        synchronized (TEST_PURCHASES) {
            if (purchases == null) {
                TEST_PURCHASES.remove(productType);
            } else {
                TEST_PURCHASES.put(productType, new ArrayList<>(purchases));
            }
        }
    }

    /**
     * The context is ignored; the real client uses it to reach the store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup here always reports OK and never calls onBillingServiceDisconnected, unlike the real
     * client, whose connection can fail or drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (connected) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (ProductType.SUBS.equals(product.productType)) {
                    details.add(ProductDetails.subscription(product.productId));
                }
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(connectionResult(), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = connected ? purchasesOf(params.productType) : Collections.emptyList();
        handler.post(() -> listener.onQueryPurchasesResponse(connectionResult(), purchases));
    }

    /**
     * The activity is ignored and no purchase screen is shown; the real client opens the store's
     * purchase screen here.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return connectionResult();
        }
        boolean owned = false;
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            String productId = item.productDetails.getProductId();
            for (Purchase purchase : allPurchases()) {
                owned |= purchase.getProducts().contains(productId);
            }
        }
        int code = owned ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), null));
        return result(BillingResponseCode.OK);
    }

    /**
     * The token is not used, so acknowledging leaves the test purchases as set: one with
     * acknowledged false still lists that way, unlike in the real store.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(connectionResult()));
    }

    private BillingResult connectionResult() {
        return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static List<Purchase> purchasesOf(String productType) {
        synchronized (TEST_PURCHASES) {
            List<Purchase> purchases = TEST_PURCHASES.get(productType);
            return purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
        }
    }

    private static List<Purchase> allPurchases() {
        List<Purchase> all = purchasesOf(ProductType.INAPP);
        all.addAll(purchasesOf(ProductType.SUBS));
        return all;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here; the real builder records the setting.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
