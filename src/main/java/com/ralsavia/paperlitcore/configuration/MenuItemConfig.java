package com.ralsavia.paperlitcore.configuration;

import org.json.JSONObject;

/**
 * An item of the side menu's configuration.
 */
public class MenuItemConfig {
    private final JSONObject json;

    public MenuItemConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * May be empty; the key then decides the title.
     */
    public String getTitle() {
        return json.optString("title");
    }

    public String getKey() {
        return json.optString("key");
    }

    /**
     * A tag or a ralsavia:// command run on tap.
     */
    public String getTag() {
        return json.optString("tag");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }
}
