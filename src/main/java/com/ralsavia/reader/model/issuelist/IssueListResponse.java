/*
 * Parses the issue-list response text into a list of entries, each keeping only its product id.
 */
package com.ralsavia.reader.model.issuelist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The response of the issue-list call: {"data": {"issues": [{"productId": ...}, ...]}}.
 */
public class IssueListResponse {

    private final Data data = new Data();

    public static class Data {
        private final List<IssueEntry> issues = new ArrayList<>();

        public List<IssueEntry> getIssues() {
            return issues;
        }
    }

    /**
     * Appends to the same list on every call, so parsing twice keeps both results. A missing data
     * object or issues array leaves the list empty; malformed text or an entry that is not an
     * object throws JSONException.
     */
    public IssueListResponse parse(String json) throws JSONException {
        JSONObject dataJson = new JSONObject(json).optJSONObject("data");
        JSONArray array = dataJson != null ? dataJson.optJSONArray("issues") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            data.issues.add(new IssueEntry(array.getJSONObject(i)));
        }
        return this;
    }

    public Data getData() {
        return data;
    }
}
