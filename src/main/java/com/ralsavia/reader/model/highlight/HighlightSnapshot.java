package com.ralsavia.reader.model.highlight;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The text highlights of one issue, as rectangles per zero-based page index.
 */
public class HighlightSnapshot {

    final String issueId;
    final String publicationId;
    final Map<Integer, ArrayList<Rect>> pages = new HashMap<>();

    HighlightSnapshot(String issueId, String publicationId) {
        this.issueId = issueId;
        this.publicationId = publicationId;
    }

    /** A copy that later edits of the other do not touch. */
    public HighlightSnapshot(HighlightSnapshot other) {
        this(other.issueId, other.publicationId);
        for (Map.Entry<Integer, ArrayList<Rect>> page : other.pages.entrySet()) {
            ArrayList<Rect> rects = new ArrayList<>();
            for (Rect rect : page.getValue()) {
                rects.add(new Rect(rect));
            }
            pages.put(page.getKey(), rects);
        }
    }

    /** The page's rectangles, or null when it has none. */
    public ArrayList<Rect> getRects(int pageIndex) {
        return pages.get(pageIndex);
    }

    public void setRects(ArrayList<Rect> rects, int pageIndex) {
        pages.put(pageIndex, rects);
    }
}
