package com.ralsavia.reader.model.note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The notes of one issue per zero-based page index.
 */
public class NoteStore {

    final String issueId;
    final String publicationId;
    final Map<Integer, ArrayList<Note>> pages = new HashMap<>();

    NoteStore(String issueId, String publicationId) {
        this.issueId = issueId;
        this.publicationId = publicationId;
    }

    /** The page's notes, or null when it has none. */
    public ArrayList<Note> getNotes(int pageIndex) {
        return pages.get(pageIndex);
    }

    public void setNotes(ArrayList<Note> notes, int pageIndex) {
        pages.put(pageIndex, notes);
    }
}
