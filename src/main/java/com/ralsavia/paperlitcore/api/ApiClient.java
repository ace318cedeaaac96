package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.RequestOptions;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The client of the app services' REST API.
 */
public class ApiClient implements RemoteApi {
    protected final AppConfiguration configuration;
    private final String apiUrl;

    /**
     * @param apiUrl the root of the app services' API
     */
    public ApiClient(AppConfiguration configuration, String apiUrl) {
        this.configuration = configuration;
        this.apiUrl = apiUrl;
    }

    /**
     * Asks the server for the app's configuration again, past the cache, and stores it. A failure
     * is logged and leaves the stored configuration as it was.
     */
    public void refresh() {
        try {
            JsonModel result = new CachedApiCall(new JsonModel(), apiUrl + "/configuration", AssetLoader.getInstance(), true, new RequestOptions(), true).execute();
            configuration.update(result.toString());
        } catch (ApiException | IOException e) {
            Logger.logError("ApiClient.refresh - " + e.getMessage());
        }
    }

    /**
     * Registers a Play Store purchase with the app services and answers the user's transactions.
     * Blocks; call it off the UI thread.
     */
    public PurchasedTransactionList registerPurchase(String purchaseData, String signature, String price, String currency, String action) throws ApiException, IOException {
        PostApiCall call = new PostApiCall(new JsonModel(), apiUrl + "/purchases", new RequestOptions());
        try {
            call.put("purchaseData", purchaseData);
            call.put("signature", signature);
            call.put("price", price);
            call.put("currency", currency);
            call.put("action", action);
        } catch (JSONException e) {
            throw new ApiException("Unable to build the purchase: " + e.getMessage(), "json not correct");
        }
        JSONArray array = call.execute().toJsonObject().optJSONArray("transactions");
        List<PurchasedTransaction> transactions = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject transaction = array.optJSONObject(i);
            JSONArray skus = transaction.optJSONArray("skus");
            List<String> skuList = new ArrayList<>();
            for (int j = 0; skus != null && j < skus.length(); j++) {
                skuList.add(skus.optString(j));
            }
            transactions.add(new PurchasedTransaction(transaction.optString("transactionId"), skuList));
        }
        return new PurchasedTransactionList(transactions);
    }
}
