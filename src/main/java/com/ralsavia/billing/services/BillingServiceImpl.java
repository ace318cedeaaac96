/*
 * Stores the server's registered transactions as one JSON array string under a single
 * shared-preferences key. getTransactions rebuilds PurchasedTransaction objects from that string,
 * parsing it fresh on every call, so nothing is cached in the object. setTransactions replaces the
 * whole list.
 */
package com.ralsavia.billing.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the registered transactions as JSON in shared preferences, so every instance reads the
 * same, current list.
 */
public class BillingServiceImpl implements BillingService {

    private static final String KEY_TRANSACTIONS = "transactions";

    private final SharedPreferences preferences;

    public BillingServiceImpl(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The store behind a service from BillingServiceLoader.
     */
    public static BillingServiceImpl create(BillingService service) {
        // A plain cast, so it works only for a BillingServiceImpl, and any other BillingService
        // throws ClassCastException.
        return (BillingServiceImpl) service;
    }

    @Override
    public List<PurchasedTransaction> getTransactions() {
        List<PurchasedTransaction> transactions = new ArrayList<>();
        try {
            // An unset key reads as an empty array, so a fresh install yields an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_TRANSACTIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                JSONArray skus = json.getJSONArray("skus");
                List<String> skuList = new ArrayList<>();
                for (int j = 0; j < skus.length(); j++) {
                    skuList.add(skus.getString(j));
                }
                transactions.add(new PurchasedTransaction(json.getString("transactionId"), skuList));
            }
        } catch (JSONException e) {
            // Entries parsed before the bad one are still returned, so a damaged store gives a
            // partial list rather than an error.
            Log.e("ReaderApp", "BillingServiceImpl.getTransactions - stored transactions unreadable", e);
        }
        return transactions;
    }

    @Override
    public List<PurchasedTransaction> getPurchases() {
        return getTransactions();
    }

    /**
     * Replaces the stored transactions with the server's list.
     */
    void setTransactions(List<PurchasedTransaction> transactions) {
        JSONArray array = new JSONArray();
        for (PurchasedTransaction transaction : transactions) {
            JSONObject json = new JSONObject();
            try {
                json.put("transactionId", transaction.getTransactionId());
                json.put("skus", new JSONArray(transaction.getSkus()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            array.put(json);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this call sees the new list.
        preferences.edit().putString(KEY_TRANSACTIONS, array.toString()).apply();
    }
}
