package com.ralsavia.reader.model;

import org.json.JSONObject;

/**
 * One article of an issue, found by its URL.
 */
public class Article {

    private final String url;
    private final String title;
    private final String overtitle;
    private final String subtitle;
    private final String byline;
    private final String content;
    private final String text;
    private final int page;

    public Article(JSONObject json) {
        url = json.optString("url");
        title = json.optString("title");
        overtitle = json.optString("overtitle");
        subtitle = json.optString("subtitle");
        byline = json.optString("byline");
        content = json.optString("content");
        text = json.optString("text", null);
        page = json.optInt("page");
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOvertitle() {
        return overtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getByline() {
        return byline;
    }

    /** The HTML body. */
    public String getContent() {
        return content;
    }

    /** The plain text, for reading aloud; may be null. */
    public String getText() {
        return text;
    }

    /** The issue page the article is on. */
    public int getPage() {
        return page;
    }

    /** The issue page the reader goes back to after the article. */
    public int getLastViewedPage() {
        return page;
    }
}
