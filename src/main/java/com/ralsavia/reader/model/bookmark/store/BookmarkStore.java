/*
 * Stores every bookmark as one JSON array text under the key "list" of the "bookmarks"
 * preferences. get parses that text anew on each call, and each change is a read, edit and
 * saveList of the whole array. Lists handed out earlier therefore do not see later changes.
 */
package com.ralsavia.reader.model.bookmark.store;

import android.content.SharedPreferences;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved bookmarks of the app, kept as JSON. Each read gives a fresh list.
 */
public class BookmarkStore {

    private SharedPreferences prefs() {
        return DisplayUtils.getInstance().getApplicationContext()
                .getSharedPreferences("bookmarks", android.content.Context.MODE_PRIVATE);
    }

    /** The saved bookmarks, never null. */
    public BookmarkList get() {
        BookmarkList list = new BookmarkList();
        try {
            // An entry that fails to parse stops the loop; entries read before it are kept and the
            // rest are dropped.
            JSONArray array = new JSONArray(prefs().getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new BookmarkItem(item.optString("publicationId"), item.optString("issueId"),
                        item.optString("pageName"), item.optString("title"),
                        item.optString("coverUrl", null), item.optString("filePath", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public BookmarkList getBookmarks() {
        return get();
    }

    public BookmarkList getBookmarkList() {
        return get();
    }

    /** The saved bookmarks of these publications; a non-null filter keeps one issue id. */
    public List<BookmarkItem> findBookmarks(List<String> publicationIds, String filter) {
        List<BookmarkItem> found = new ArrayList<>();
        for (BookmarkItem item : get()) {
            // publicationIds must not be null; a null filter keeps every issue of those
            // publications.
            if (publicationIds.contains(item.getPublicationId())
                    && (filter == null || filter.equals(item.getIssueId()))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Forgets the bookmark and deletes its stored data. */
    public void deleteItem(BookmarkItem item) {
        BookmarkList list = get();
        // Removal goes by equals, which compares page keys, so this removes the first saved
        // bookmark with the item's key.
        list.remove(item);
        saveList(list);
        if (item.getFilePath() != null) {
            new File(item.getFilePath()).delete();
        }
    }

    public void saveList(BookmarkList list) {
        JSONArray array = new JSONArray();
        try {
            for (BookmarkItem item : list) {
                // put with a null value leaves the key out, so get reads a null coverUrl or
                // filePath back as null.
                array.put(new JSONObject().put("publicationId", item.getPublicationId())
                        .put("issueId", item.getIssueId()).put("pageName", item.getPageName())
                        .put("title", item.getTitle()).put("coverUrl", item.getCoverUrl())
                        .put("filePath", item.getFilePath()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once, so the next get sees the new list
        // before it reaches disk.
        prefs().edit().putString("list", array.toString()).apply();
    }
}
