/*
 * Stand-in for Play Billing's ProductDetails (billing): a subscription of the stand-in store. It
 * has one offer, the base plan (no offer id), with one pricing phase at a plain US dollar price:
 * $19.99 a year for a product id that names a year ("year", "annual"), else $2.99 a month.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {

    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    private ProductDetails(String productId, List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    /**
     * Prices are fixed here rather than fetched from the store: an id such as "Pro-Annual"
     * lowercases to contain "annual" and gets $19.99, that is 19,990,000 micros.
     */
    static ProductDetails subscription(String productId) {
        String id = productId.toLowerCase(Locale.US);
        PricingPhase phase = id.contains("year") || id.contains("annual")
                ? new PricingPhase("$19.99", 19_990_000L)
                : new PricingPhase("$2.99", 2_990_000L);
        // The offer token here is the product id plus ":base-plan", not an opaque token issued by
        // the store.
        return new ProductDetails(productId, Collections.singletonList(
                new SubscriptionOfferDetails(null, productId + ":base-plan", phase)));
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {

        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerId, String offerToken, PricingPhase phase) {
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * Only the price text and micros exist here; the real phase also gives the currency code and
     * the billing period.
     */
    public static final class PricingPhase {

        private final String formattedPrice;
        private final long priceAmountMicros;

        PricingPhase(String formattedPrice, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
