package com.ralsavia.reader.util;

import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models read from and written as JSON: wraps one JSONObject.
 */
public class JsonModel<T extends JsonModel> {

    private JSONObject json = new JSONObject();

    /**
     * Parses the text into the wrapped object and returns this. Text that is not a JSON object
     * leaves the model empty.
     */
    @SuppressWarnings("unchecked")
    public T fromJson(String data) {
        json = new JSONObject();
        if (data != null) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                Logger.logWarn("Not a JSON object: " + e.getMessage());
            }
        }
        return (T) this;
    }

    /**
     * The value as text (objects and arrays as their JSON), or null when missing.
     */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public void put(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    public JSONObject toJsonObject() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
