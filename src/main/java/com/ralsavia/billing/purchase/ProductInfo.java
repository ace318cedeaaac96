/*
 * Holds what PurchaseExecutor passes to Play's getBuyIntent: the SKU, the item type and the
 * developer payload, all fixed at construction.
 */
package com.ralsavia.billing.purchase;

/**
 * What a buy request sends to Play.
 */
class ProductInfo {

    private final String storeProductId;
    private final String productType;
    /**
     * Play hands this back unchanged in the purchase data of the completed buy.
     */
    private final String developerPayload;

    ProductInfo(String storeProductId, String productType, String developerPayload) {
        this.storeProductId = storeProductId;
        this.productType = productType;
        this.developerPayload = developerPayload;
    }

    String getStoreProductId() {
        return storeProductId;
    }

    String getProductType() {
        return productType;
    }

    String getDeveloperPayload() {
        return developerPayload;
    }
}
