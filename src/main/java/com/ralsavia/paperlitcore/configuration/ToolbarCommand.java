package com.ralsavia.paperlitcore.configuration;

import org.json.JSONObject;

/**
 * A toolbar item of the app's configuration: its title, icon and the action it runs.
 */
public class ToolbarCommand {
    private final JSONObject json;

    public ToolbarCommand(JSONObject json) {
        this.json = json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled", true);
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getAction() {
        return json.optString("action");
    }

    /**
     * May be empty.
     */
    public String getIconUrl() {
        return json.optString("iconUrl");
    }
}
