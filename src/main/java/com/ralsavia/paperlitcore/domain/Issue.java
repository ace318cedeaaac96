package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * An issue of a publication as the app services list it.
 */
public class Issue {
    private final JSONObject json;

    public Issue(JSONObject json) {
        this.json = json;
    }

    /**
     * Null for no issue.
     */
    public String getPublicationId() {
        return json.optString("publicationId", null);
    }

    public String getIssueId() {
        return json.optString("issueId", null);
    }
}
