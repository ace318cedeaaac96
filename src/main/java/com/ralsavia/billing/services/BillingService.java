package com.ralsavia.billing.services;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;

/**
 * The user's purchases as the server last registered them, kept across launches.
 */
public interface BillingService {

    List<PurchasedTransaction> getTransactions();

    /**
     * The server reports purchases as transactions, so this is the same list as getTransactions.
     */
    List<PurchasedTransaction> getPurchases();
}
