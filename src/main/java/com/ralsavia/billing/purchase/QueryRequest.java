/*
 * Collects the callbacks waiting on one product query so that a single QueryTask can answer them
 * all.
 */
package com.ralsavia.billing.purchase;

import java.util.ArrayList;

/**
 * A product details query and the callbacks waiting for its answer.
 */
class QueryRequest {

    private final String productId;
    private final String productType;
    /**
     * addCallbacks copies the caller's callbacks into this list, so later changes to the caller's
     * list don't reach the request. Repeated adds append, duplicates included.
     */
    private final ArrayList<ProductCallback> callbacks = new ArrayList<>();

    QueryRequest(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    void addCallbacks(ArrayList<ProductCallback> callbacks) {
        this.callbacks.addAll(callbacks);
    }

    String getProductId() {
        return productId;
    }

    String getProductType() {
        return productType;
    }

    ArrayList<ProductCallback> getCallbacks() {
        return callbacks;
    }
}
