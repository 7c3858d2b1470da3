/*
 * Pairs a product id with its display price, as SmartWatchActivity builds them from the billing
 * client's price query; both values are kept as given.
 */
package co.caldevo.library.mobile.billing;

/**
 * An in-app product as the store offers it: its id and its price, ready to show.
 */
public class ProductDetails {
    private final String mProductId;

    private final String mPrice;

    public ProductDetails(String productId, String price) {
        mProductId = productId;
        mPrice = price;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }
}
