package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.RequestOptions;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * The client of the app services' REST API.
 */
public class ApiClient implements RemoteApi {
    protected final AppConfiguration configuration;
    private final String configurationUrl;

    public ApiClient(AppConfiguration configuration, String configurationUrl) {
        this.configuration = configuration;
        this.configurationUrl = configurationUrl;
    }

    /**
     * Asks the server for the app's configuration again, past the cache, and stores it. A failure
     * is logged and leaves the stored configuration as it was.
     */
    public void refresh() {
        try {
            JsonModel result = new CachedApiCall(new JsonModel(), configurationUrl, AssetLoader.getInstance(), true, new RequestOptions(), true).execute();
            configuration.update(result.toString());
        } catch (ApiException | IOException e) {
            Logger.logError("ApiClient.refresh - " + e.getMessage());
        }
    }
}
