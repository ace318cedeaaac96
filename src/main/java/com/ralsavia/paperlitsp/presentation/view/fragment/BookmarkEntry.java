/*
 * Builds one PPArchivedIssue from the bookmark's ids, title and file path at construction and
 * keeps the cover URL beside it. getBookmark and getIssue both return that same object.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A bookmarked issue in the bookmarks tab, selectable in edit mode.
 */
public class BookmarkEntry extends SelectableItem<PPArchivedIssue> {
    private final String coverUrl;

    public BookmarkEntry(String issueId, String publicationId, String title, String coverUrl, String filePath) {
        // PPArchivedIssue takes the publication id before the issue id, the reverse of this
        // constructor's order.
        this.item = new PPArchivedIssue(publicationId, issueId, title, null, false, false, filePath);
        this.coverUrl = coverUrl;
    }

    public PPArchivedIssue getBookmark() {
        return item;
    }

    public PPArchivedIssue getIssue() {
        return item;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
