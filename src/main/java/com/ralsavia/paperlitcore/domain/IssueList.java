package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of issues as the app services send it, latest first:
 * {"total": n, "issues": [..]} (total is the size of the whole paged list).
 */
public class IssueList extends JsonModel<IssueList> implements IssueSource {

    @Override
    public Issue get(int index) {
        return new Issue(issues().optJSONObject(index));
    }

    public int size() {
        return issues().length();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /** The number of issues of the whole list, of which this may be one page. */
    public int getTotal() {
        return toJsonObject().optInt("total", size());
    }

    /** Adds the issues of a further page after these. */
    public void append(IssueList page) {
        JSONArray issues = issues();
        for (int i = 0; i < page.size(); i++) {
            issues.put(page.issues().opt(i));
        }
    }

    private JSONArray issues() {
        JSONObject json = toJsonObject();
        JSONArray array = json.optJSONArray("issues");
        if (array == null) {
            array = new JSONArray();
            try {
                json.put("issues", array);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array;
    }
}
