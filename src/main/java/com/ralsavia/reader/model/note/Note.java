/*
 * Holds one note's ids, one-based page, position rectangle and text; only the text can change
 * after construction.
 */
package com.ralsavia.reader.model.note;

import android.graphics.Rect;

/**
 * A text note placed on a page.
 */
public class Note {

    private final String issueId;
    private final String publicationId;
    private final int page;
    /**
     * Kept and returned by reference, so changing the returned Rect moves the note.
     */
    private final Rect rect;
    private String text;

    /**
     * @param page one-based
     */
    public Note(String issueId, String publicationId, int page, Rect rect, String text) {
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.page = page;
        this.rect = rect;
        this.text = text;
    }

    public int getPage() {
        return page;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
