/*
 * Holds a url, its open connection, an optional second connection and a progress listener, with
 * the connections exposed through ConnectionPair.
 */
package com.ralsavia.reader.util.cache;

import java.net.HttpURLConnection;

/**
 * The open connection of a download into the cache, with the listener told of its progress.
 */
public class CachedUrlRequest implements ConnectionPair {
    private final String url;
    private final HttpURLConnection connection;
    /**
     * May be null when the content comes in one part; it is returned unchanged by secondary.
     */
    private final HttpURLConnection secondConnection;
    private final ContentLoadListener listener;

    public CachedUrlRequest(String url, HttpURLConnection connection, HttpURLConnection secondConnection, ContentLoadListener listener) {
        this.url = url;
        this.connection = connection;
        this.secondConnection = secondConnection;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public ContentLoadListener getListener() {
        return listener;
    }

    /**
     * primary and getConnection read the same field, so both give the one connection passed first
     * to the constructor.
     */
    @Override
    public HttpURLConnection primary() {
        return connection;
    }

    @Override
    public HttpURLConnection secondary() {
        return secondConnection;
    }
}
