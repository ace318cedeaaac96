package com.ralsavia.paperlitcore.api;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.reader.util.cache.RequestOptions;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;

import java.io.IOException;
import java.util.Map;

/**
 * The client calls that go with the push messaging service.
 */
public class FirebaseApi extends ApiClient {

    public FirebaseApi(AppConfiguration configuration, String apiUrl) {
        super(configuration, apiUrl);
    }

    /**
     * Posts the push token fields, with the device id, to the configured endpoint. Called off the
     * UI thread; a failure is logged.
     */
    public void updatePmToken(Context context, Map<String, String> fields) {
        try {
            PostApiCall call = new PostApiCall(configuration.getPmTokenEndpoint(), new RequestOptions());
            for (Map.Entry<String, String> field : fields.entrySet()) {
                call.put(field.getKey(), field.getValue());
            }
            call.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
            call.execute();
        } catch (ApiException | IOException | JSONException e) {
            Logger.logError("FirebaseApi.updatePmToken - " + e.getMessage());
        }
    }
}
