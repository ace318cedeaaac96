package com.ralsavia.billing.services;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

/**
 * The server's answer to a receipt registration: whether it was accepted, and the user's
 * transactions as the server now holds them.
 */
public class TransactionResult {

    private final boolean successful;
    private final PurchasedTransactionList transactions;

    public TransactionResult(boolean successful, PurchasedTransactionList transactions) {
        this.successful = successful;
        this.transactions = transactions;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public PurchasedTransactionList getTransactions() {
        return transactions;
    }
}
