package com.ralsavia.paperlitcore.configuration;

import org.json.JSONObject;

/**
 * A section of the app's configuration, opened by its id.
 */
public class Section {
    private final JSONObject json;

    public Section(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
