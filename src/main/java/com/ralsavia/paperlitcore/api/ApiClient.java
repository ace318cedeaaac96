package com.ralsavia.paperlitcore.api;

import android.net.Uri;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.ChannelsResult;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.ReaderDisplay;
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
 * The client of the app services' REST API (served here by stubs/server/CatalogServer.java). The calls
 * that answer block; call them off the UI thread.
 */
public class ApiClient implements RemoteApi {
    public static final int PAGE_SIZE = 20;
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
     * The request for the page of a publication's issues that starts at the given index. It
     * always asks the server and falls back on the cached reply when offline.
     */
    public ApiRequest issuesRequest(String publicationId, int start) {
        String url = Uri.parse(apiUrl).buildUpon().appendPath("publications").appendPath(publicationId).appendPath("issues")
                .appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(PAGE_SIZE)).build().toString();
        return new CachedApiCall(new IssueList(), url, AssetLoader.getInstance(), true, new RequestOptions(), true);
    }

    /**
     * Looks an issue up by id, within a publication when its id is not null.
     */
    public IssueList findIssue(String publicationId, String issueId) throws ApiException, IOException {
        Uri.Builder url = Uri.parse(apiUrl + "/issues").buildUpon().appendPath(issueId);
        if (publicationId != null) {
            url.appendQueryParameter("publicationId", publicationId);
        }
        return (IssueList) new CachedApiCall(new IssueList(), url.build().toString(), AssetLoader.getInstance(), true, new RequestOptions(), true).execute();
    }

    /**
     * The feed's channels; the cached list (up to an hour old) serves unless forced.
     */
    public ChannelsResult getChannels(boolean force) throws ApiException, IOException {
        return (ChannelsResult) new CachedApiCall(new ChannelsResult(), apiUrl + "/channels", AssetLoader.getInstance(), true, new RequestOptions(), force).execute();
    }

    /**
     * Registers a Play Store purchase with the app services and answers the user's transactions.
     */
    public PurchasedTransactionList registerPurchase(String purchaseData, String signature, String price, String currency, String action) throws ApiException, IOException {
        return post("/purchases", "purchaseData", purchaseData, "signature", signature, "price", price, "currency", currency, "action", action);
    }

    /**
     * The transactions the app services hold for this device or user.
     */
    public PurchasedTransactionList restorePurchases() throws ApiException, IOException {
        return post("/purchases/restore", "deviceId", deviceId());
    }

    /**
     * Redeems a coupon; an invalid code is an ApiException.
     */
    public PurchasedTransactionList redeemCoupon(String code) throws ApiException, IOException {
        return post("/coupons", "code", code, "deviceId", deviceId());
    }

    /**
     * Signs in; the token then goes with every request. Bad credentials are an ApiException with
     * the code ApiResponse.LOGIN_CREDENTIALS_KEY.
     */
    public void ssoLogin(String username, String password) throws ApiException, IOException {
        JSONObject data = call("/sso/login", "username", username, "password", password, "deviceId", deviceId());
        ReaderDisplay.getInstance().setValue("authToken", data.optString("authToken"));
        ReaderDisplay.getInstance().setValue("userName", data.optString("userName"));
    }

    /**
     * Signs out on the server and drops the token, even when the server cannot be reached.
     */
    public void ssoLogout() {
        try {
            call("/sso/logout", "deviceId", deviceId());
        } catch (ApiException | IOException e) {
            Logger.logError("ApiClient.ssoLogout - " + e.getMessage());
        }
        ReaderDisplay.getInstance().clearValue("authToken");
        ReaderDisplay.getInstance().clearValue("userName");
    }

    /**
     * Tells the app services that an issue finished downloading; a failure is logged.
     */
    public void reportDownload(String publicationId, String issueId) {
        try {
            call("/downloads", "publicationId", publicationId, "issueId", issueId, "deviceId", deviceId());
        } catch (ApiException | IOException e) {
            Logger.logError("ApiClient.reportDownload - " + e.getMessage());
        }
    }

    private String deviceId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    private JSONObject call(String path, String... fields) throws ApiException, IOException {
        PostApiCall call = new PostApiCall(new JsonModel(), apiUrl + path, new RequestOptions());
        try {
            for (int i = 0; i < fields.length; i += 2) {
                call.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new ApiException("Unable to build the request: " + e.getMessage(), "json not correct");
        }
        return call.execute().toJsonObject();
    }

    private PurchasedTransactionList post(String path, String... fields) throws ApiException, IOException {
        JSONArray array = call(path, fields).optJSONArray("transactions");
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
