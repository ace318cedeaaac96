package com.ralsavia.billing.model;

/**
 * A product sold through Play: its store SKU and its type, "inapp" or "subs".
 */
public class ProductModel {

    private final String storeProductId;
    private final String productType;

    public ProductModel(String storeProductId, String productType) {
        this.storeProductId = storeProductId;
        this.productType = productType;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public String getProductType() {
        return productType;
    }
}
