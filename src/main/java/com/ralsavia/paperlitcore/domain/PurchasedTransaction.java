package com.ralsavia.paperlitcore.domain;

import java.util.List;

/**
 * A purchase of the user: its transaction and the products it bought.
 */
public class PurchasedTransaction {
    private final String transactionId;
    private final List<String> skus;

    public PurchasedTransaction(String transactionId, List<String> skus) {
        this.transactionId = transactionId;
        this.skus = skus;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
