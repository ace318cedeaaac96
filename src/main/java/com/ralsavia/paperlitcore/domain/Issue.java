package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * An issue of a publication as the app services list it (an element of "issues").
 */
public class Issue {
    private final JSONObject json;

    public Issue(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * Null for no issue.
     */
    public String getPublicationId() {
        return get("publicationId");
    }

    public String getIssueId() {
        return get("issueId");
    }

    public String getCode() {
        return get("code");
    }

    public String getTitle() {
        return get("title");
    }

    public String getSubtitle() {
        return get("subtitle");
    }

    public String getMagazineName() {
        return get("magazineName");
    }

    public String getProductId() {
        return get("productId");
    }

    public String getPrice() {
        return get("price");
    }

    public String getCurrency() {
        return get("currency");
    }

    public String getIssueNumber() {
        return get("issueNumber");
    }

    /**
     * "free", "purchased", "consumable" or "paid"; free when missing.
     */
    public String getAccessType() {
        return json.optString("accessType", "free");
    }

    /** The url of the issue's package. */
    public String getUri() {
        return get("uri");
    }

    public String getCover() {
        return get("cover");
    }

    public String getDate() {
        return get("date");
    }

    /** The issue as the server sent it. */
    public JSONObject toJson() {
        return json;
    }

    private String get(String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
