package com.ralsavia.reader.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's configuration, read from merged.json: one text value per key.
 */
public class AppModel {

    private static AppModel instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private volatile boolean mergedLoaded;

    public static synchronized AppModel getInstance() {
        if (instance == null) {
            instance = new AppModel();
        }
        return instance;
    }

    /** The value, or null. */
    public String getConfigValue(String key) {
        return values.get(key);
    }

    /** The same lookup as getConfigValue. */
    public String getSetting(String key) {
        return getConfigValue(key);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String key, String defaultValue) {
        return Boolean.parseBoolean(getString(key, defaultValue));
    }

    /** The colour (#RRGGBB or #AARRGGBB), or the default when absent or unreadable. */
    public int getColor(String key, int defaultColor) {
        String value = values.get(key);
        if (value == null) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public boolean isMergedLoaded() {
        return mergedLoaded;
    }

    /**
     * Takes every top-level value of the merged.json text. Unreadable text loads nothing.
     */
    public void setMergedJson(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(object.get(key)));
            }
            mergedLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
