/*
 * Wraps one channel's JSON object and reads its fields from it on each call.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * A content channel of the feed.
 */
public class Channel {
    private final JSONObject json;

    public Channel(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing or non-numeric id reads as 0.
     */
    public int getId() {
        return json.optInt("id");
    }

    public String getName() {
        return json.optString("name");
    }
}
