/*
 * Wraps a Play Billing client that buys subscriptions, acknowledges purchases and restores premium
 * status, and it saves each outcome in AppPreferences and reports it through BillingCallbacks. The
 * constructor connects at once, and calls made before onBillingReady reach a client that is not
 * yet connected. A purchase goes from purchaseSubscription through a product-details query into
 * launchBillingFlow, then back through purchaseListener to acknowledgement and setPremium.
 * Restoring checks one-time purchases first and queries subscriptions only when no owned premium
 * item is found. Every path ends in setPremium or setNotPremium, unless a query fails.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {
    /**
     * Every outcome reaches these callbacks from billing client callbacks, not directly from the
     * public methods.
     */
    private final BillingCallbacks callbacks;
    Activity activity;
    /**
     * Set by startConnection; every query and the purchase flow use the client that was created
     * last.
     */
    BillingClient billingClient;

    public BillingManager(Activity activity, BillingCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        startConnection();
    }

    /**
     * The billing library calls this after launchBillingFlow, and only the first purchase in the
     * list is acknowledged. An ITEM_ALREADY_OWNED result grants premium with a null purchase, so
     * onPurchased must accept null. Other error codes produce no callback.
     */
    private final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
                acknowledgePurchase(purchases.get(0));
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                setPremium(null);
            } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                callbacks.onUserCancelled();
            }
        }
    };

    /**
     * A later use of the manager needs startConnection to build a new client.
     */
    public void disconnect() {
        billingClient.endConnection();
    }

    /**
     * Query the details of the given subscription products.
     * Result is returned asynchronously via {@link PurchasesCallback}.
     *
     * @param productIds subscription product ID strings
     * @param callback called when the query finishes with at least one result
     */
    public void querySubscriptionDetails(List<String> productIds, PurchasesCallback callback) {

        // Build a list of QueryProductDetailsParams.Product objects
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Each ID is sent as a product of type "subs", so one-time products can't be queried
        // through this method.
        for (String id : productIds) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)                                        // subscription product ID
                            .setProductType("subs")                      // type subs
                            .build()
            );
        }

        // Build the query params
        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Query product details asynchronously
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                    notifyPurchases(callback, billingResult, productDetailsList);
                });
    }

    /**
     * Calls back only for an OK result with at least one product, so a failed or empty query gives
     * the caller no signal at all.
     */
    private static void notifyPurchases(PurchasesCallback callback, BillingResult billingResult, List<ProductDetails> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size()>0) {
            callback.onPurchasesResult(purchases);
        }
    }

    /**
     * Callback interface for subscription query
     */
    public interface PurchasesCallback {
        void onPurchasesResult(List<ProductDetails> purchases);
    }

    /**
     * Builds a new client with purchaseListener attached and connects it. Because pending
     * purchases are enabled, purchaseListener can see a purchase that is not in the PURCHASED
     * state, and acknowledgePurchase sends those to setNotPremium.
     */
    public void startConnection() {
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchaseListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup is reported; a failed setup triggers neither
                // onBillingReady nor onDisconnected.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callbacks.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens here, so the callback owner has to call startConnection
                // again to get a working client.
                callbacks.onDisconnected();
            }
        });
    }

    /**
     * Restores status from the store's records; the result arrives later as onPurchased or
     * onNotPremium, or not at all if a query fails.
     */
    public void restorePurchases() {

        queryInAppPurchases();
    }

    public void purchaseSubscription(String productId) {

        QueryProductDetailsParams params2 =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType("subs")
                                                .build()
                                )
                        )
                        .build();

        // The details query comes first because launchBillingFlow needs a ProductDetails object
        // and an offer token, not just the product ID.
        billingClient.queryProductDetailsAsync(params2, (billingResult, productDetailsList) -> launchBillingFlow(billingResult, productDetailsList));
    }

    /**
     * Uses the first returned product and the token of its first subscription offer. A non-OK or
     * empty result ends here without any callback.
     */
    private void launchBillingFlow(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList.size()>0) {

            BillingFlowParams.ProductDetailsParams productDetailsParamsList =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0))
                            .setOfferToken(productDetailsList.get(0).getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build();

            BillingFlowParams flowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(productDetailsParamsList))
                            .build();

            billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
        }
    }

    /**
     * Queries in-app purchases; when no premium purchase is found, subscriptions are queried next.
     */
    private void queryInAppPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (billingResult, inappPurchases) -> {
                    onInAppPurchasesQueried(billingResult, inappPurchases);
                });
    }

    /**
     * Only the first returned purchase is examined, and it counts only if its products include the
     * R.string.premium ID and its state is PURCHASED. Anything else, including an empty list,
     * moves on to querySubsPurchases, while a failed query stops the chain with no callback.
     */
    private void onInAppPurchasesQueried(BillingResult billingResult, List<Purchase> inappPurchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (inappPurchases.size() > 0 && inappPurchases.get(0).getProducts().contains(activity.getString(R.string.premium)) && (inappPurchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                setPremium(inappPurchases.get(0));
            } else {
                querySubsPurchases();
            }
        }
    }

    /**
     * A PURCHASED purchase is acknowledged first, and setPremium runs only after that
     * acknowledgement succeeds. A purchase in any other state calls setNotPremium right away.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, billingResult -> onAcknowledged(purchase, billingResult));
            }
        } else {
            setNotPremium();
        }
    }

    /**
     * A failed acknowledgement leaves the preferences unchanged and sends no callback.
     */
    private void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setPremium(purchase);
        }
    }

    private void querySubsPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                (billingResult, response) -> {
                    onSubsPurchasesQueried(billingResult, response);
                }
        );
    }

    /**
     * Premium is granted when the first subscription holds the yearly or the monthly product ID
     * and is PURCHASED. Any other OK result, including no subscriptions at all, clears premium.
     */
    private void onSubsPurchasesQueried(BillingResult billingResult, List<Purchase> response) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (response.size() > 0 && (
                    response.get(0).getProducts().contains(activity.getString(R.string.premium_yearly))
                            || response.get(0).getProducts().contains(activity.getString(R.string.premium_monthly))
            )
                    && (response.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            ) {
                setPremium(response.get(0));
            } else {
                setNotPremium();
            }
        }
    }

    /**
     * Writes premium false and the subscription-check preference true, the opposite pair to
     * setPremium, so the two always change together before the owner is notified.
     */
    private void setNotPremium() {
        AppPreferences.setPremium(activity.getApplicationContext(), false);
        AppPreferences.setSubscriptionCheck(activity.getApplicationContext(), true);
        callbacks.onNotPremium();
    }

    /**
     * purchase is null when this is reached through ITEM_ALREADY_OWNED. The preferences are
     * written before onPurchased, so the callback already sees the new premium value.
     */
    private void setPremium(Purchase purchase) {
        AppPreferences.setPremium(activity.getApplicationContext(), true);
        AppPreferences.setSubscriptionCheck(activity.getApplicationContext(), false);
        callbacks.onPurchased(purchase);
        String logString = "Premium. Purchased: ";
        if (purchase !=null) {
            logString = logString + purchase.getProducts().get(0);
        }
    }

    /**
     * None of these methods is called when a product or purchase query fails.
     */
    public interface BillingCallbacks {
        void onBillingReady();
        void onNotPremium();
        void onPurchased(Purchase purchase);
        void onDisconnected();

        void onUserCancelled();
    }
}
