/*
 * Saves and loads each issue's highlight rectangles in the "highlights" preferences. Each issue
 * has one JSON object whose keys are page indexes and whose values are flat arrays of four ints
 * per rectangle. save writes that form, and getHighlights reads it back into a HighlightSnapshot.
 */
package com.ralsavia.reader.model.highlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps each issue's highlights, as JSON under "publicationId/issueId".
 */
public class HighlightStore {

    private final SharedPreferences prefs;

    public HighlightStore(Context context) {
        prefs = context.getSharedPreferences("highlights", Context.MODE_PRIVATE);
    }

    /** The saved highlights, or an empty snapshot. */
    public HighlightSnapshot getHighlights(String issueId, String publicationId) {
        HighlightSnapshot snapshot = new HighlightSnapshot(issueId, publicationId);
        String saved = prefs.getString(publicationId + "/" + issueId, null);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String page = keys.next();
                    JSONArray array = json.getJSONArray(page);
                    ArrayList<Rect> rects = new ArrayList<>();
                    // Every four numbers are left, top, right and bottom; an array whose length is
                    // not a multiple of four fails on getInt and ends the load with the pages read
                    // so far.
                    for (int i = 0; i < array.length(); i += 4) {
                        rects.add(new Rect(array.getInt(i), array.getInt(i + 1), array.getInt(i + 2), array.getInt(i + 3)));
                    }
                    snapshot.setRects(rects, Integer.parseInt(page));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return snapshot;
    }

    public void save(HighlightSnapshot snapshot) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, ArrayList<Rect>> page : snapshot.pages.entrySet()) {
                JSONArray array = new JSONArray();
                for (Rect rect : page.getValue()) {
                    // E.g. page 3 with Rect(10, 20, 110, 40) is stored as "3": [10, 20, 110, 40].
                    array.put(rect.left).put(rect.top).put(rect.right).put(rect.bottom);
                }
                json.put(String.valueOf(page.getKey()), array);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // This replaces the issue's whole entry, so pages missing from the snapshot are dropped.
        prefs.edit().putString(snapshot.publicationId + "/" + snapshot.issueId, json.toString()).apply();
    }
}
