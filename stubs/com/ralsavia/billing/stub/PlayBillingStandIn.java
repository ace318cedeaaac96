/*
 * Stand-in for the Google Play Store's in-app billing service (IInAppBillingService, API 3), a host
 * service that only a device with the Play Store has. It answers unpaid: nothing is owned, a buy
 * request ends cancelled since nobody pays, and consuming an item that is not owned fails. Products
 * are known only once a test adds them with addProduct, and only a test's call to own gives it an
 * owned purchase. Tests bind the client to it through Robolectric's ShadowApplication.
 */
package com.ralsavia.billing.stub;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Product details JSON by SKU. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Purchase data JSON by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    public synchronized void addProduct(String sku, String type, String price, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("price_currency_code", currency));
    }

    /**
     * Gives the app an owned purchase of an added product, as if it had been paid.
     */
    public synchronized void own(String packageName, String sku, String developerPayload) throws JSONException {
        String token = UUID.randomUUID().toString();
        owned.put(token, new JSONObject().put("orderId", "GPA." + token).put("packageName", packageName)
                .put("productId", sku).put("type", products.get(sku).getString("type"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", token));
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        if (!products.containsKey(sku)) {
            return response(RESULT_ITEM_UNAVAILABLE);
        }
        for (JSONObject purchase : owned.values()) {
            if (sku.equals(purchase.optString("productId"))) {
                return response(RESULT_ITEM_ALREADY_OWNED);
            }
        }
        // No buy flow to show and nobody to pay: the purchase ends as the user cancelling it.
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (type.equals(purchase.optString("type")) && packageName.equals(purchase.optString("packageName"))) {
                items.add(purchase.optString("productId"));
                data.add(purchase.toString());
                // Nothing here can sign, so the signature is empty.
                signatures.add("");
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null || !"inapp".equals(purchase.optString("type"))) {
            return RESULT_ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return RESULT_OK;
    }

    // Billing features the app never asks for are unavailable here.

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
