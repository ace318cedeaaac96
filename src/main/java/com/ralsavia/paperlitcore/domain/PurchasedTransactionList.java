/*
 * Holds the user's purchases as the list it was built with; getTransactions returns that same
 * list, not a copy.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.List;

/**
 * The user's purchases.
 */
public class PurchasedTransactionList {
    private final List<PurchasedTransaction> transactions;

    public PurchasedTransactionList(List<PurchasedTransaction> transactions) {
        this.transactions = transactions;
    }

    public List<PurchasedTransaction> getTransactions() {
        return transactions;
    }
}
