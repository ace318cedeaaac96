/*
 * Builds the device section of a request payload by copying five values from the ReaderDisplay
 * settings under fixed payload key names.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device information payload.
 */
public class DeviceInfo extends JsonModel<DeviceInfo> {
    private ReaderDisplay settings;

    public DeviceInfo(ReaderDisplay settings) {
        this.settings = settings;
        // Starts from an empty object so buildJson can add keys to it.
        this.fromJson("{}");
    }

    private void putDeviceField(String payloadKey, String propertyKey) {
        try {
            this.put(payloadKey, settings.getString(propertyKey));
        } catch (JSONException e) {
            Logger.logWarn("Exception filling device data for key [" + payloadKey + "]: " + e.getMessage());
        }
    }

    public JSONObject buildJson() {
        // deviceId is the same setting that DeviceIdManager writes into the display settings.
        this.putDeviceField("UUID",             "deviceId");
        this.putDeviceField("DeviceType",       "deviceModel");
        this.putDeviceField("OS",               "systemName");
        this.putDeviceField("OS Version",       "systemVersion");
        this.putDeviceField("App Version",      "bundleVersion");

        return this.toJsonObject();
    }
}
