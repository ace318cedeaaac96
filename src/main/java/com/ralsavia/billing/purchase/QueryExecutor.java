/*
 * Walks Play's owned purchases for each item type in QueryDetails, hands each receipt to the
 * ReceiptRegister and reports through QueryHelper. Any failure to read a page, or a purchase that
 * cannot be parsed, stops the whole walk and reports onQueryFailed once. Receipts from pages
 * already read have been handed on by then. Each registration result goes to
 * QueryHelper.onRegistered, and a successful result for an inapp purchase also consumes that
 * purchase with Play.
 */
package com.ralsavia.billing.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.model.ProductModel;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.response.ResponseCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the purchases Play holds for each item type, page by page, and registers each receipt with
 * the server under the query's action. Once the server has registered an "inapp" purchase it is
 * consumed, so the product can be bought again.
 */
class QueryExecutor {

    private final IInAppBillingService billingService;
    private final ReceiptRegister register;
    private final QueryHelper helper;
    private final QueryDetails details;

    QueryExecutor(IInAppBillingService billingService, ReceiptRegister register, QueryHelper helper,
                  QueryDetails details) {
        this.billingService = billingService;
        this.register = register;
        this.helper = helper;
        this.details = details;
    }

    void run() {
        // Without a Play connection nothing is queried, and the helper hears one failure.
        if (billingService == null) {
            Log.e("ReaderApp", "QueryExecutor.run - billing service not connected");
            queryFailed();
            return;
        }
        try {
            for (String itemType : details.getItemTypes()) {
                // A null token asks for the first page, and Play returns a token while more pages
                // remain, so each item type loops until no token comes back.
                String continuationToken = null;
                do {
                    Bundle ownedItems = billingService.getPurchases(3, details.getPackageName(), itemType, continuationToken);
                    ResponseCode responseCode = ResponseCode.fromCode(ownedItems.getInt("RESPONSE_CODE"));
                    // One failed page ends the query for all item types, including those not yet
                    // read.
                    if (responseCode != ResponseCode.RESULT_OK) {
                        Log.e("ReaderApp", "QueryExecutor.run - owned " + itemType + " items not read: " + responseCode);
                        queryFailed();
                        return;
                    }
                    registerPage(itemType, ownedItems);
                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                } while (continuationToken != null);
            }
        } catch (RemoteException | JSONException e) {
            Log.e("ReaderApp", "QueryExecutor.run - error reading owned items", e);
            queryFailed();
        }
    }

    /**
     * Pairs each purchase's data with the signature at the same index, because Play returns the
     * two lists in step. A page with no data list registers nothing.
     */
    private void registerPage(String itemType, Bundle ownedItems) throws JSONException {
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (purchaseDataList == null) {
            return;
        }
        for (int i = 0; i < purchaseDataList.size(); i++) {
            String purchaseData = purchaseDataList.get(i);
            // A purchase string that is not JSON, or that lacks purchaseToken or productId, throws
            // here and ends run through its catch.
            JSONObject json = new JSONObject(purchaseData);
            String purchaseToken = json.getString("purchaseToken");
            Intent purchaseIntent = new Intent();
            purchaseIntent.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            purchaseIntent.putExtra("INAPP_DATA_SIGNATURE", signatureList != null ? signatureList.get(i) : null);
            ProductModel product = new ProductModel(json.getString("productId"), itemType);
            // Owned purchases carry no price; it is sent empty, as for a product query that failed.
            TransactionRegistrationRequestData data = new TransactionRegistrationRequestData(purchaseIntent, product,
                    new Price("", ""), details.getRegisterActions());
            // The token is captured for each purchase, so a callback that completes later still
            // consumes the right purchase. Subscriptions are never consumed.
            register.register(data, result -> {
                if (result != null && result.isSuccessful() && "inapp".equals(itemType)) {
                    consume(purchaseToken);
                }
                if (helper != null) {
                    helper.onRegistered(result);
                }
            });
        }
    }

    /**
     * A failed or refused consume is only logged, so the purchase stays owned in Play and is seen
     * again by the next query.
     */
    private void consume(String purchaseToken) {
        try {
            int response = billingService.consumePurchase(3, details.getPackageName(), purchaseToken);
            if (ResponseCode.fromCode(response) != ResponseCode.RESULT_OK) {
                Log.w("ReaderApp", "QueryExecutor.consume - purchase not consumed: " + ResponseCode.fromCode(response));
            }
        } catch (RemoteException e) {
            Log.e("ReaderApp", "QueryExecutor.consume - error consuming a purchase", e);
        }
    }

    private void queryFailed() {
        if (helper != null) {
            helper.onQueryFailed();
        }
    }
}
