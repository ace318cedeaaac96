/*
 * Hears a product query's outcome: its price, or a failure.
 */
package com.ralsavia.billing.purchase;

import com.ralsavia.billing.Price;

public interface ProductCallback {

    void onProductLoaded(String productId, Price price);

    void onLoadFailed();
}
