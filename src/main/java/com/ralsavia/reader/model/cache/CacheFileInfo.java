package com.ralsavia.reader.model.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the cache knows of one downloaded URL: when it was fetched and the validators the server
 * sent (Last-Modified, ETag). toString() is its stored form, and parse reads it back.
 */
public class CacheFileInfo {

    private long timestamp;
    private String lastModified;
    private String eTag;

    /** The info stored as text, or an empty info when the text is null or unreadable. */
    public static CacheFileInfo parse(String text) {
        CacheFileInfo info = new CacheFileInfo();
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                info.timestamp = json.optLong("timestamp");
                info.lastModified = json.optString("lastModified", null);
                info.eTag = json.optString("eTag", null);
            } catch (JSONException e) {
                // an unreadable info counts as none
            }
        }
        return info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long millis) {
        this.timestamp = millis;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void clearLastModified() {
        this.lastModified = null;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void clearETag() {
        this.eTag = null;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("timestamp", timestamp).put("lastModified", lastModified)
                    .put("eTag", eTag).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
