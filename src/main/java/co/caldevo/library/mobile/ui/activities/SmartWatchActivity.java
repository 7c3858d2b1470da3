/*
 * Gives each phone activity its own data-layer client, connected in onCreate and disconnected in
 * onDestroy, plus a billing client. requestInAppBilling turns the subclass's product ids into
 * ProductDetails from the billing client's price query, asks for the purchases, and passes both to
 * the onProductsLoaded hook. buyItem starts a purchase and then runs that load again.
 */
package co.caldevo.library.mobile.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import co.caldevo.library.mobile.billing.ProductDetails;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Base of the phone app's activities: a data-layer client that is connected from onCreate to
 * onDestroy, so that fragments restored before onStart can use it, and the in-app products of the
 * store.
 */
public abstract class SmartWatchActivity extends Activity {

    private GoogleApiClient mGoogleApiClient;

    /**
     * Made with the activity and shared by requestInAppBilling and buyItem.
     */
    private final BillingClient mBillingClient = new BillingClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Asks the store for the details of getAvailableInAppProducts() and for what is bought, and
     * hands both to onProductsLoaded. A null list asks for no product.
     */
    protected void requestInAppBilling() {
        ArrayList<String> productIds = getAvailableInAppProducts();
        ArrayList<ProductDetails> products = new ArrayList<>();
        if (productIds != null) {
            // Each entry of the price map becomes one product, with the key as id and the value as
            // price, in the map's iteration order; ids that the query leaves out are not offered.
            for (Map.Entry<String, String> price : mBillingClient.queryPrices(productIds).entrySet()) {
                products.add(new ProductDetails(price.getKey(), price.getValue()));
            }
        }
        // Purchases are queried even when no product is offered, so onProductsLoaded always
        // receives the bought ids.
        onProductsLoaded(products, mBillingClient.queryPurchases());
    }

    /**
     * Called with the offered products (never null, maybe empty) and the ids of the bought ones.
     */
    protected void onProductsLoaded(ArrayList<ProductDetails> products, HashSet<String> bought) {
    }

    /**
     * Starts the purchase of sku; afterwards the products and the bought state are loaded again,
     * whatever the purchase ended in.
     */
    public void buyItem(String sku) {
        mBillingClient.launchPurchase(sku);
        requestInAppBilling();
    }

    /**
     * The ids of the in-app products to offer, or null for none.
     */
    protected abstract ArrayList<String> getAvailableInAppProducts();

    /**
     * The analytics key of the app; no analytics is sent in this version.
     */
    protected abstract String getFlurryKey();
}
