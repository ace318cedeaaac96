/*
 * Looks up one product's price with Play's getSkuDetails in the background and delivers it to
 * every callback in its QueryRequest once back on the main thread. A null Price carries every
 * failure from the background work to onPostExecute: a non-OK response, a remote or JSON error, or
 * a product missing from the answer.
 */
package com.ralsavia.billing.purchase;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.response.ResponseCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks Play for the price of one product off the main thread, then answers every callback of the
 * request on the main thread.
 */
class QueryTask extends AsyncTask<Void, Void, Price> {

    private final IInAppBillingService billingService;
    private final String packageName;
    private final QueryRequest request;

    QueryTask(IInAppBillingService billingService, String packageName, QueryRequest request) {
        this.billingService = billingService;
        this.packageName = packageName;
        this.request = request;
    }

    @Override
    protected Price doInBackground(Void... voids) {
        // The query lists only this product, yet the answer is still scanned by productId below.
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(request.getProductId());
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", productIds);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, packageName, request.getProductType(), query);
            if (ResponseCode.fromCode(skuDetails.getInt("RESPONSE_CODE")) != ResponseCode.RESULT_OK) {
                return null;
            }
            ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (detailsList != null) {
                for (String details : detailsList) {
                    JSONObject json = new JSONObject(details);
                    if (request.getProductId().equals(json.getString("productId"))) {
                        // The price stays Play's formatted string, for example "€1,99" with
                        // currency code "EUR", and is never parsed.
                        return new Price(json.getString("price"), json.getString("price_currency_code"));
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.w("ReaderApp", "QueryTask.doInBackground - error querying product " + request.getProductId(), e);
        }
        // A product Play does not list has no price.
        return null;
    }

    @Override
    protected void onPostExecute(Price price) {
        // Every callback gets exactly one answer, the same for all, and with no callbacks the
        // result is dropped.
        for (ProductCallback callback : request.getCallbacks()) {
            if (price != null) {
                callback.onProductLoaded(request.getProductId(), price);
            } else {
                callback.onLoadFailed();
            }
        }
    }
}
