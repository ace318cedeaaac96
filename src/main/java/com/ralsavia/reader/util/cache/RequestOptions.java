package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.util.HttpConnector;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The connection of an API request: the standard reader headers, with a JSON body.
 */
public class RequestOptions implements HttpUrlSource {

    @Override
    public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
        HttpURLConnection connection = new HttpConnector().openConnection(url);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        return connection;
    }
}
