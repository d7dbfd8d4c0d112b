package app.billing;

import N0.h_2;
import N0.l_2;
import N0.m_2;

import X2.i_2;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private final BillingCallbacks callbacks;
    Activity activity;
    BillingClient billingClient;

    public BillingManager(Activity activity, BillingCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        startConnection();
    }

    private final l_2 purchaseListener = new l_2() {
        @Override
        public void a(BillingResult billingResult, List<Purchase> purchases) {
            if ((billingResult.b() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
                acknowledgePurchase(purchases.get(0));
            } else if (billingResult.b() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                setPremium(null);
            } else if(billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
                callbacks.onUserCancelled();
            }
        }
    };

    public void disconnect() {
        billingClient.b();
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
        for (String id : productIds) {
            productList.add(
                    QueryProductDetailsParams.Product.a()
                            .b(id)                                        // subscription product ID
                            .c("subs")                      // type subs
                            .a()
            );
        }

        // Build the query params
        QueryProductDetailsParams params =
                QueryProductDetailsParams.a()
                        .b(productList)
                        .a();

        // Query product details asynchronously
        billingClient.e(params, (billingResult, productDetailsList) -> {
                    notifyPurchases(callback, billingResult, productDetailsList);
                });
    }

    private static void notifyPurchases(PurchasesCallback callback, BillingResult billingResult, List<ProductDetails> purchases) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK && purchases.size()>0) {
            callback.onPurchasesResult(purchases);
        }
    }

    /**
     * Callback interface for subscription query
     */
    public interface PurchasesCallback {
        void onPurchasesResult(List<ProductDetails> purchases);
    }

    public void startConnection() {
        billingClient = BillingClient.d(activity)
                .b()
                .d(purchaseListener)
                .a();

        billingClient.g(new h_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    callbacks.onBillingReady();
                }
            }

            @Override
            public void b() {
                callbacks.onDisconnected();
            }
        });
    }

    public void restorePurchases() {

        queryInAppPurchases();
    }

    public void purchaseSubscription(String productId) {

        QueryProductDetailsParams params2 =
                QueryProductDetailsParams.a()
                        .b(
                                i_2.s(
                                        QueryProductDetailsParams.Product.a()
                                                .b(productId)
                                                .c("subs")
                                                .a()
                                )
                        )
                        .a();

        billingClient.e(params2, (billingResult, productDetailsList) -> launchBillingFlow(billingResult, productDetailsList));
    }

    private void launchBillingFlow(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK && productDetailsList.size()>0) {

            BillingFlowParams.ProductDetailsParams productDetailsParamsList =
                    BillingFlowParams.ProductDetailsParams.a()
                            .c(productDetailsList.get(0))
                            .b(productDetailsList.get(0).d().get(0).b())
                            .a();

            BillingFlowParams flowParams =
                    BillingFlowParams.a()
                            .b(i_2.s(productDetailsParamsList))
                            .a();

            billingClient.c(activity, flowParams).b();
        }
    }

    /**
     * Queries in-app purchases; when no premium purchase is found, subscriptions are queried next.
     */
    private void queryInAppPurchases() {
        billingClient.f(m_2.a().b("inapp").a(),
                (billingResult, inappPurchases) -> {
                    onInAppPurchasesQueried(billingResult, inappPurchases);
                });
    }

    private void onInAppPurchasesQueried(BillingResult billingResult, List<Purchase> inappPurchases) {
        if(billingResult.b() == BillingClient.BillingResponseCode.OK) {
            if (inappPurchases.size() > 0 && inappPurchases.get(0).b().contains(activity.getString(R.string.premium)) && (inappPurchases.get(0).c() == Purchase.PurchaseState.PURCHASED)) {
                setPremium(inappPurchases.get(0));
            } else {
                querySubsPurchases();
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.f()) {
                N0.a_2 params = N0.a_2.b().b(purchase.d()).a();
                billingClient.a(params, billingResult -> onAcknowledged(purchase, billingResult));
            }
        } else {
            setNotPremium();
        }
    }

    private void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            setPremium(purchase);
        }
    }

    private void querySubsPurchases() {
        billingClient.f(m_2.a().b("subs").a(),
                (billingResult, response) -> {
                    onSubsPurchasesQueried(billingResult, response);
                }
        );
    }

    private void onSubsPurchasesQueried(BillingResult billingResult, List<Purchase> response) {
        if(billingResult.b() == BillingClient.BillingResponseCode.OK) {
            if (response.size() > 0 && (
                    response.get(0).b().contains(activity.getString(R.string.premium_yearly))
                            || response.get(0).b().contains(activity.getString(R.string.premium_monthly))
            )
                    && (response.get(0).c() == Purchase.PurchaseState.PURCHASED)
            ) {
                setPremium(response.get(0));
            } else {
                setNotPremium();
            }
        }
    }

    private void setNotPremium() {
        AppPreferences.setPremium(activity.getApplicationContext(), false);
        AppPreferences.setSubscriptionCheck(activity.getApplicationContext(), true);
        callbacks.onNotPremium();
    }

    private void setPremium(Purchase purchase) {
        AppPreferences.setPremium(activity.getApplicationContext(), true);
        AppPreferences.setSubscriptionCheck(activity.getApplicationContext(), false);
        callbacks.onPurchased(purchase);
        String logString = "Premium. Purchased: ";
        if (purchase !=null) {
            logString = logString + purchase.b().get(0);
        }
    }

    public interface BillingCallbacks {
        void onBillingReady();
        void onNotPremium();
        void onPurchased(Purchase purchase);
        void onDisconnected();

        void onUserCancelled();
    }
}
