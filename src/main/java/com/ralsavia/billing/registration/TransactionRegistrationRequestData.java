package com.ralsavia.billing.registration;

import android.content.Intent;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.model.ProductModel;

/**
 * What a receipt registration sends to the server: the Play purchase data with its signature (the
 * extras of the purchase result intent), the product, its price and, for a restore, the action.
 */
public class TransactionRegistrationRequestData {

    private final Intent purchaseIntent;
    private final ProductModel product;
    private final Price price;
    private final String registerAction;

    public TransactionRegistrationRequestData(Intent purchaseIntent, ProductModel product, Price price) {
        this(purchaseIntent, product, price, null);
    }

    public TransactionRegistrationRequestData(Intent purchaseIntent, ProductModel product, Price price,
                                              String registerAction) {
        this.purchaseIntent = purchaseIntent;
        this.product = product;
        this.price = price;
        this.registerAction = registerAction;
    }

    public String getPurchaseData() {
        return purchaseIntent.getStringExtra("INAPP_PURCHASE_DATA");
    }

    public String getDataSignature() {
        return purchaseIntent.getStringExtra("INAPP_DATA_SIGNATURE");
    }

    public ProductModel getProduct() {
        return product;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Null for a new purchase.
     */
    public String getRegisterAction() {
        return registerAction;
    }
}
