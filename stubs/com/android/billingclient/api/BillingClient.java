/*
 * Stand-in for Google Play billing (the Play Store's in-app purchases), which can't be had here.
 * The store it keeps is process-wide and starts empty: it knows no product and no purchase unless
 * a test's own call adds them, and a purchase is never paid. Only the members that this project
 * calls are here.
 */
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final Map<String, String> sPrices = new HashMap<>();
    private static final HashSet<String> sPurchases = new HashSet<>();

    /**
     * Offers the product productId at the given price (a test sets this up).
     */
    public static synchronized void addProduct(String productId, String price) {
        sPrices.put(productId, price);
    }

    /**
     * Records productId as bought (a test sets this up).
     */
    public static synchronized void addPurchase(String productId) {
        sPurchases.add(productId);
    }

    /**
     * Forgets every product and purchase.
     */
    public static synchronized void clear() {
        sPrices.clear();
        sPurchases.clear();
    }

    /**
     * The prices of those of productIds that the store offers, by product id, in the asked order.
     */
    public Map<String, String> queryPrices(List<String> productIds) {
        // No connection is needed before a query here, unlike Play Billing, whose client must
        // first finish startConnection before it can query.
        Map<String, String> prices = new LinkedHashMap<>();
        synchronized (BillingClient.class) {
            for (String productId : productIds) {
                String price = sPrices.get(productId);
                if (price != null) {
                    prices.put(productId, price);
                }
            }
        }
        return prices;
    }

    /**
     * The ids of the bought products.
     */
    public HashSet<String> queryPurchases() {
        synchronized (BillingClient.class) {
            return new HashSet<>(sPurchases);
        }
    }

    /**
     * Nothing can be paid here: the purchase ends unpaid, as if the user had cancelled it, and
     * productId is not recorded as bought.
     */
    public void launchPurchase(String productId) {
    }
}
