/*
 * Saves and restores a NoteStore as a single JSON string in the private "notes" preferences, keyed
 * by publication and issue ids. The JSON maps each page index, written as a string, to an array of
 * notes with their page, text and rectangle corners. getNoteStore always returns a store, and save
 * replaces the issue's whole entry.
 */
package com.ralsavia.reader.model.note;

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
 * Keeps each issue's notes, as JSON under "publicationId/issueId".
 */
public class NoteRepository {

    private final SharedPreferences prefs;

    public NoteRepository(Context context) {
        prefs = context.getSharedPreferences("notes", Context.MODE_PRIVATE);
    }

    /** The saved notes, or an empty store. */
    public NoteStore getNoteStore(String issueId, String publicationId) {
        NoteStore store = new NoteStore(issueId, publicationId);
        String saved = prefs.getString(publicationId + "/" + issueId, null);
        // A record that fails to parse is printed, and the store keeps only the pages fully read
        // before the failure.
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String page = keys.next();
                    JSONArray array = json.getJSONArray(page);
                    ArrayList<Note> notes = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject note = array.getJSONObject(i);
                        // The note's own one-based page is read from its object, separately from
                        // the map key, which is the page index.
                        notes.add(new Note(issueId, publicationId, note.getInt("page"),
                                new Rect(note.getInt("left"), note.getInt("top"), note.getInt("right"), note.getInt("bottom")),
                                note.optString("text")));
                    }
                    store.setNotes(notes, Integer.parseInt(page));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return store;
    }

    public void save(NoteStore store) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, ArrayList<Note>> page : store.pages.entrySet()) {
                JSONArray array = new JSONArray();
                for (Note note : page.getValue()) {
                    Rect rect = note.getRect();
                    // JSONObject.put leaves out a null text, which reads back as an empty string
                    // through optString.
                    array.put(new JSONObject().put("page", note.getPage()).put("text", note.getText())
                            .put("left", rect.left).put("top", rect.top).put("right", rect.right).put("bottom", rect.bottom));
                }
                json.put(String.valueOf(page.getKey()), array);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // getNoteStore right after save sees the new notes.
        prefs.edit().putString(store.publicationId + "/" + store.issueId, json.toString()).apply();
    }
}
