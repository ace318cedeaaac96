package com.ralsavia.reader.model;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.fragment.panels.PPEmptyHomePanelFragment;
import com.ralsavia.reader.fragment.panels.web.PPWebPanelFragment;

import org.json.JSONObject;

/**
 * One home or newsstand panel: its title, page URL, content URL, icon and place.
 */
public class PanelDescriptor {

    private final String id;
    private final String title;
    private final String url;
    private final String contentUrl;
    private final String icon;
    private final JSONObject params;
    private final int position;
    private final int titleIndex;

    /** A panel showing only this URL. */
    public PanelDescriptor(String url) {
        this("", "", url, url, "", null, -1, -1);
    }

    /**
     * @param contentUrl decides the panel's kind; a ralsavia://host URL names a native panel
     * @param params further panel parameters, may be null
     */
    public PanelDescriptor(String id, String title, String url, String contentUrl, String icon,
                           JSONObject params, int position, int titleIndex) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.contentUrl = contentUrl;
        this.icon = icon;
        this.params = params;
        this.position = position;
        this.titleIndex = titleIndex;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getIcon() {
        return icon;
    }

    public JSONObject getParams() {
        return params;
    }

    public int getPosition() {
        return position;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    /**
     * The panel for content that is no archive: ralsavia:// content without a native panel gets
     * the empty panel, anything else is shown in a web panel. position ends up as the panel's
     * background colour.
     */
    public Fragment createFragment(int position, boolean isContext) {
        if ("ralsavia".equals(Uri.parse(contentUrl).getScheme())) {
            return new PPEmptyHomePanelFragment();
        }
        return PPWebPanelFragment.newInstance(this, position, isContext);
    }
}
