package com.ralsavia.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.DomainSettings;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app-wide snapshot of the device and app facts sent with every server request, plus the values
 * set later (deviceId, authToken), which are kept across starts.
 */
public class ReaderDisplay {
    private static ReaderDisplay instance;

    private final Context context;
    private final JSONObject values = new JSONObject();
    private final SharedPreferences preferences;

    ReaderDisplay(Context context, DisplayMetrics metrics) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("ReaderDisplay", Context.MODE_PRIVATE);
        String versionName = "";
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarn("ReaderDisplay - no package info: " + e.getMessage());
        }
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(this.context);
        } catch (RuntimeException e) {
            Logger.logWarn("ReaderDisplay - no web view user agent: " + e.getMessage());
        }
        float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / (metrics.density > 0 ? metrics.density : 1f);
        put("bundleIdStore", this.context.getPackageName());
        put("bundleVersion", versionName);
        put("bundleName", String.valueOf(this.context.getApplicationInfo().loadLabel(this.context.getPackageManager())));
        put("systemName", "Android");
        put("systemVersion", Build.VERSION.RELEASE);
        put("deviceBrand", Build.BRAND);
        put("deviceModel", Build.MODEL);
        put("deviceType", smallestWidthDp >= 600 ? "tablet" : "phone");
        put("screenWidth", String.valueOf(metrics.widthPixels));
        put("screenHeight", String.valueOf(metrics.heightPixels));
        put("webViewUserAgent", userAgent);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Takes the snapshot from the application and the display's metrics and installs it as the
     * instance.
     */
    public static synchronized ReaderDisplay create(Context application, DisplayMetrics metrics, Display display,
            AppConfiguration configuration, DomainSettings domainSettings) {
        instance = new ReaderDisplay(application, metrics);
        return instance;
    }

    public static synchronized ReaderDisplay getInstance() {
        return instance;
    }

    /**
     * The snapshot with the current network facts.
     */
    public synchronized JSONObject getDeviceInfo() {
        String networkType = "none";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        if (network != null && network.isConnected()) {
            networkType = network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        put("networkType", networkType);
        put("networkOperator", tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "");
        try {
            return new JSONObject(values.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value for the key, or null.
     */
    public synchronized String getString(String key) {
        return values.optString(key, null);
    }

    public synchronized void setValue(String key, String value) {
        put(key, value);
        preferences.edit().putString(key, value).apply();
    }

    public synchronized void clearValue(String key) {
        values.remove(key);
        preferences.edit().remove(key).apply();
    }

    private void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            Logger.logWarn("ReaderDisplay - cannot store [" + key + "]: " + e.getMessage());
        }
    }
}
