/*
 * Reads one table-of-contents entry from JSON; a missing title gives empty text and a missing or
 * unreadable page gives 0.
 */
package com.ralsavia.reader.model;

import org.json.JSONObject;

/**
 * One entry of an issue's table of contents.
 */
public class PPSection {

    private final String title;
    private final int page;

    public PPSection(JSONObject json) {
        title = json.optString("title");
        page = json.optInt("page");
    }

    public String getTitle() {
        return title;
    }

    public int getPage() {
        return page;
    }
}
