package com.ralsavia.reader.util.cache;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the connection a request is made on.
 */
public interface HttpUrlSource {
    HttpURLConnection getHttpUrlConnection(String url) throws IOException;
}
