package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration as the app services send it, kept in the data directory and read
 * from there until it is replaced or reset.
 */
public class AppConfiguration {
    private final Context app;
    private final File file;
    private JSONObject json;
    /** The file's time when read: another instance (the splash screen's) may replace it. */
    private long readAt;

    public AppConfiguration(Context app, AppPaths paths) {
        this.app = app;
        this.file = new File(AppPaths.getDataPath(), "configuration.json");
    }

    public synchronized JSONObject getJsonConfiguration() {
        if (json == null || file.lastModified() != readAt) {
            readAt = file.lastModified();
            json = new JSONObject();
            if (file.exists()) {
                try {
                    json = new JSONObject(AppPaths.readFile(file.getPath()));
                } catch (JSONException | NullPointerException e) {
                    Logger.logWarn("AppConfiguration - unreadable configuration: " + e.getMessage());
                }
            }
        }
        return json;
    }

    /**
     * Stores a new configuration received from the app services.
     */
    public synchronized void update(String configuration) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(configuration.getBytes(StandardCharsets.UTF_8));
        }
        json = null;
    }

    /**
     * Drops the stored configuration, so that the next start loads it again.
     */
    public synchronized void resetConfiguration() {
        file.delete();
        json = null;
    }

    public boolean isPreviewer() {
        return getJsonConfiguration().optBoolean("previewer");
    }

    public boolean isCouponEnabled() {
        return getJsonConfiguration().optBoolean("couponEnabled");
    }

    public boolean isSsoEnabled() {
        return getJsonConfiguration().optBoolean("ssoEnabled");
    }

    public boolean isFirebaseEnabled() {
        return getJsonConfiguration().optBoolean("firebaseEnabled");
    }

    public String getFirebaseId() {
        return getJsonConfiguration().optString("firebaseId");
    }

    public boolean isSessionTrackingDisabled() {
        return getJsonConfiguration().optBoolean("sessionTrackingDisabled");
    }

    /**
     * True when the configuration carries its own colours under "ui".
     */
    public boolean isCustomUiEnabled() {
        return getJsonConfiguration().optJSONObject("ui") != null;
    }

    public boolean isRemoteConfigEnabled() {
        return getJsonConfiguration().optBoolean("remoteConfigEnabled");
    }

    public boolean isPublicationSelectionEnabled() {
        return getJsonConfiguration().optBoolean("publicationSelectionEnabled");
    }

    public boolean isFeedEnabled() {
        return getJsonConfiguration().optBoolean("feedEnabled");
    }

    /**
     * True when the configuration describes a feed.
     */
    public boolean isFeedConfigured() {
        return getJsonConfiguration().optJSONObject("feed") != null;
    }

    /**
     * True when the feed has channels to show.
     */
    public boolean isFeedAvailable() {
        return !getFeedChannels().isEmpty();
    }

    public List<FeedChannel> getFeedChannels() {
        List<FeedChannel> channels = new ArrayList<>();
        JSONObject feed = getJsonConfiguration().optJSONObject("feed");
        JSONArray array = feed != null ? feed.optJSONArray("channels") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(new FeedChannel(array.optJSONObject(i)));
        }
        return channels;
    }

    /**
     * The names of the home templates, in a list the caller may change.
     */
    public List<String> getTemplates() {
        List<String> templates = new ArrayList<>();
        JSONArray array = getJsonConfiguration().optJSONArray("templates");
        for (int i = 0; array != null && i < array.length(); i++) {
            templates.add(array.optString(i));
        }
        return templates;
    }

    public List<Section> getSections() {
        List<Section> sections = new ArrayList<>();
        JSONArray array = getJsonConfiguration().optJSONArray("sections");
        for (int i = 0; array != null && i < array.length(); i++) {
            sections.add(new Section(array.optJSONObject(i)));
        }
        return sections;
    }

    /**
     * The last issue a reader opened, as ReaderModelImpl.track stores it; its publication id is
     * null when there is none.
     */
    public Issue getLastIssue(DisplayMetrics metrics, DisplayUtils.Orientation orientation) {
        SharedPreferences preferences = app.getSharedPreferences("ReaderModel", Context.MODE_PRIVATE);
        Map<String, String> issue = new HashMap<>();
        issue.put("publicationId", preferences.getString("lastPublicationId", null));
        issue.put("issueId", preferences.getString("lastIssueId", null));
        return new Issue(new JSONObject(issue));
    }

    public String getPmTokenEndpoint() {
        return getJsonConfiguration().optString("pmTokenEndpoint");
    }

    /**
     * May be null.
     */
    public String getNewsstandLink() {
        return getJsonConfiguration().optString("newsstandLink", null);
    }

    public boolean isRestorePurchasesEnabled() {
        return getJsonConfiguration().optBoolean("restorePurchasesEnabled");
    }

    /**
     * The side menu's entries, in order.
     */
    public List<MenuItemConfig> getMenuItems() {
        List<MenuItemConfig> items = new ArrayList<>();
        JSONArray array = getJsonConfiguration().optJSONArray("menuItems");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new MenuItemConfig(array.optJSONObject(i)));
        }
        return items;
    }

    /**
     * The ids of the app's publications, or null when the configuration lists none.
     */
    public List<String> getPublicationIds() {
        return getStrings("publications", "id");
    }

    /**
     * The products of subscriptions, which give access to every issue.
     */
    public List<String> getSubscriptionSkus() {
        List<String> skus = getStrings("subscriptionSkus", null);
        return skus != null ? skus : new ArrayList<>();
    }

    private List<String> getStrings(String key, String field) {
        JSONArray array = getJsonConfiguration().optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            values.add(field == null ? array.optString(i) : item != null ? item.optString(field) : null);
        }
        return values;
    }

    /**
     * The commands of the reader's toolbar.
     */
    public List<ToolbarCommand> getToolbarCommands() {
        return getCommands("reader");
    }

    public List<ToolbarCommand> getDefaultCommands() {
        return getCommands("default");
    }

    public List<ToolbarCommand> getFeedCommands() {
        return getCommands("feed");
    }

    public List<ToolbarCommand> getWebContentCommands() {
        return getCommands("webContent");
    }

    private List<ToolbarCommand> getCommands(String toolbar) {
        List<ToolbarCommand> commands = new ArrayList<>();
        JSONObject toolbars = getJsonConfiguration().optJSONObject("toolbars");
        JSONArray array = toolbars != null ? toolbars.optJSONArray(toolbar) : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            commands.add(new ToolbarCommand(array.optJSONObject(i)));
        }
        return commands;
    }
}
