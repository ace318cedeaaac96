/*
 * Performs a GET for a JSON envelope and parses it into the template model through ApiResponse.
 * With useCache set, the request goes through the AssetLoader and the returned file is parsed.
 * Otherwise NetworkClient fetches the body directly. encodeUrl rewrites the stored URL in place,
 * so it only affects a request if it is called before execute.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.NetworkClient;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Do an api call for the JSON with the relative options
 */
class CachedApiCall implements ApiRequest {
    private final JsonModel template;
    private String url;
    private com.ralsavia.reader.util.cache.AssetLoader cacheStore;
    private final boolean useCache;
    private com.ralsavia.reader.util.cache.RequestOptions request;
    private boolean ignoreCache;

    public CachedApiCall(JsonModel template, String url, com.ralsavia.reader.util.cache.AssetLoader cacheStore, boolean useCache, com.ralsavia.reader.util.cache.RequestOptions request) {
        // Without ignoreCache, the cached path uses a cache time of 3600.
        this(template, url, cacheStore, useCache, request, false);
    }

    public CachedApiCall(JsonModel template, String url, com.ralsavia.reader.util.cache.AssetLoader cacheStore, boolean useCache, com.ralsavia.reader.util.cache.RequestOptions request, boolean ignoreCache) {
        this.template = template;
        this.url = url;
        this.cacheStore = cacheStore;
        this.useCache = useCache;
        this.request = request;
        this.ignoreCache = ignoreCache;
    }

    /**
     * Execute the network call using the specified ApiResponse data object
     * @return data of the called type
     */
    @Override
    public JsonModel execute() throws ApiException, IOException {
        return this.fetch(this.template, this.url, this.useCache);
    }

    /**
     * Encode the url ready for sending over the wire
     */
    @Override
    public void encodeUrl() {
        this.url = AppPaths.encodeUrl(this.url);
    }

    /**
     * Return the encoded url
     */
    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Fetch the response using a specific data
     */
    private JsonModel fetch(JsonModel template,String url,boolean useCache) throws IOException, ApiException {
        // A true useCache takes the AssetLoader path; false bypasses the loader entirely.
        if(useCache) {
            return fetchFromNetwork(template, url);
        } else {
            return fetchWithoutCache(template, url);
        }
    }

    private JsonModel fetchFromNetwork(JsonModel template, final String url) throws IOException, ApiException {
        com.ralsavia.reader.util.cache.LoaderRequest loaderRequest = new com.ralsavia.reader.util.cache.LoaderRequest(url, request);
        // Cache time is 0 when ignoreCache is set and 3600 otherwise, in the loader's unit;
        // caching itself stays enabled either way.
        loaderRequest.setCacheTime((ignoreCache?0:3600));
        loaderRequest.setCacheEnabled(true);
        File response = null;
        try {
            response = cacheStore.load(loaderRequest);
        } catch (IOException e){
            Logger.logDebug("Exception trying to executing a network call to api url: "+url +" - Returning cached content");
            response = cacheStore.load(loaderRequest);
        }
        // A null result, or a file that does not exist, ends in ApiException with NO_RESPONSE_KEY.
        if (response != null && response.exists()) {
            return ApiResponse.parseFile(template,response);
        } else {
            throw new ApiException("The server returned no response", ApiResponse.NO_RESPONSE_KEY);
        }
    }

    private JsonModel fetchWithoutCache(JsonModel template, final String url) throws IOException, ApiException {
        NetworkClient client = new NetworkClient();
        // Uses the field rather than the url parameter; fetch passes the field, so both hold the
        // same value.
        String body = client.getString(this.url, request);
        // An empty body, as judged by StringUtils.isEmpty, is reported the same way as a missing
        // cache file.
        if (!StringUtils.isEmpty(body)) {
            return ApiResponse.parse(template, body);
        } else {
            throw new ApiException("The server returned no response", ApiResponse.NO_RESPONSE_KEY);
        }
    }
}
