/*
 * Reads the product id of one issue-list entry; an entry without one gives null.
 */
package com.ralsavia.reader.model.issuelist;

import org.json.JSONObject;

/**
 * One issue of the issue-list response.
 */
public class IssueEntry {

    private final String productId;

    public IssueEntry(JSONObject json) {
        productId = json.optString("productId", null);
    }

    public String getProductId() {
        return productId;
    }
}
