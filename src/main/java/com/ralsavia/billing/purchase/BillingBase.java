/*
 * Lets a billing client answer product queries: subclasses implement the list form, and the
 * single-callback form wraps its one callback in a one-item list.
 */
package com.ralsavia.billing.purchase;

import java.util.ArrayList;

/**
 * Product queries of a billing client.
 */
public abstract class BillingBase {

    public abstract void queryProducts(String productId, String productType, ArrayList<ProductCallback> callbacks);

    public void queryProducts(String productId, String productType, ProductCallback callback) {
        ArrayList<ProductCallback> callbacks = new ArrayList<>();
        callbacks.add(callback);
        queryProducts(productId, productType, callbacks);
    }
}
