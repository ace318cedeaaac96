package com.ralsavia.reader.util.cache;

/**
 * A synchronous load through the cache: the url, how the connection is made and how long a
 * cached copy stays valid.
 */
public class LoaderRequest {
    private final String url;
    private final RequestOptions options;
    private int cacheTime;
    private boolean cacheEnabled;

    public LoaderRequest(String url, RequestOptions options) {
        this.url = url;
        this.options = options;
    }

    public String getUrl() {
        return url;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    /**
     * Seconds a cached copy is served without asking the server; 0 always refetches.
     */
    public void setCacheTime(int seconds) {
        this.cacheTime = seconds;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
