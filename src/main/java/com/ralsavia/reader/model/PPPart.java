package com.ralsavia.reader.model;

import org.json.JSONObject;

/**
 * One PDF file of an issue, holding a run of its pages.
 */
public class PPPart {

    private final String remoteUrl;
    private final int firstPageIndex;
    private final int pageCount;

    public PPPart(JSONObject json) {
        remoteUrl = json.optString("url");
        firstPageIndex = json.optInt("firstPage");
        pageCount = json.optInt("pageCount");
    }

    /** Zero-based index of the part's first page in the issue. */
    public int getFirstPageIndex() {
        return firstPageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
