package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonModel;

import java.io.IOException;

/**
 * Represents an API request to a server
 */
public interface ApiRequest {
    /**
     * Execute the network call using the specified ApiResponse data object
     * @return data of the called type
     */
    JsonModel execute() throws ApiException, IOException;

    /**
     * Encode the url ready for sending over the wire
     */
    void encodeUrl();

    /**
     * Return the encoded url
     */
    String getUrl();
}
