package com.ralsavia.paperlitcore.service;

import android.content.Context;
import android.os.Bundle;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.util.ArrayList;

/**
 * The state the app services push to the app (the database service's last update) and the
 * user's transactions as the server last told them; one per application.
 */
public class CoreService {
    private static CoreService instance;
    private volatile Bundle lastUpdate = new Bundle();
    private volatile PurchasedTransactionList transactions = new PurchasedTransactionList(new ArrayList<>());

    private CoreService() {
    }

    public static synchronized CoreService create(Context app) {
        if (instance == null) {
            instance = new CoreService();
        }
        return instance;
    }

    public void update(Bundle data) {
        lastUpdate = data != null ? data : new Bundle();
    }

    public Bundle getLastUpdate() {
        return lastUpdate;
    }

    public PurchasedTransactionList getTransactions() {
        return transactions;
    }

    public void setTransactions(PurchasedTransactionList transactions) {
        this.transactions = transactions;
    }
}
