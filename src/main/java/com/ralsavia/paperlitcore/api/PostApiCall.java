package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.NetworkClient;

import java.io.IOException;

/**
 * Do an api call for the JSON with the relative options
 */
class PostApiCall extends JsonModel<PostApiCall> implements ApiRequest {
    /**
     * The request object itself is the JSON body; execute posts its serialised form.
     */
    private JsonModel template;
    private String url;
    private com.ralsavia.reader.util.cache.RequestOptions config;

    public PostApiCall(JsonModel template, String url, com.ralsavia.reader.util.cache.RequestOptions config) {
        this.template = template;
        this.url = url;
        this.config = config;
        // Starts as an empty object, so fields put before execute have somewhere to go and the
        // body is at least "{}".
        this.fromJson("{}");
    }

    /**
     * For json, no need to create a new object
     */
    public PostApiCall(String url, com.ralsavia.reader.util.cache.RequestOptions config) {
        // With no separate target, the response is parsed back into this request object.
        this.template = this;
        this.url = url;
        this.config = config;
        this.fromJson("{}");
    }

    /**
     * Execute the network call using the specified ApiResponse data object
     * @return data of the called type
     */
    @Override
    public JsonModel execute() throws ApiException, IOException {
        NetworkClient client = new NetworkClient();
        String response = client.postString(this.url, this.toString(), config);
        return ApiResponse.parse(this.template, response);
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
}
