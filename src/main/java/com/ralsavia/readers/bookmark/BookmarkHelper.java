package com.ralsavia.readers.bookmark;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds and removes the bookmarks of an issue's pages in the app's bookmark store. Pages are
 * one-based, keyed as BookmarkItem.create makes them.
 */
public class BookmarkHelper {
    BookmarkStore bookmarkStore;
    AppConfiguration configuration;
    ReaderHelper analytics;
    ConfigBinder settings;

    /** The issue's bookmarks, in the order they were added. */
    public List<BookmarkItem> getBookmarks(PPIssue issue) {
        List<BookmarkItem> found = new ArrayList<>();
        String prefix = issue.getPublicationId() + "/" + issue.getIssueId() + "/";
        for (BookmarkItem item : bookmarkStore.getBookmarks()) {
            if (item.getPageName() != null && item.getPageName().startsWith(prefix)) {
                found.add(item);
            }
        }
        return found;
    }

    public boolean isBookmarked(PPIssue issue, int page, String readerKey, boolean readable) {
        return bookmarkStore.getBookmarks().contains(item(issue, page, readerKey, readable));
    }

    /**
     * Adds the page's bookmark, or removes it when the page has one; true when it now has one.
     */
    public boolean toggle(PPIssue issue, int page, String readerKey, boolean readable) {
        BookmarkItem item = item(issue, page, readerKey, readable);
        BookmarkList list = bookmarkStore.getBookmarks();
        boolean add = !list.contains(item);
        if (add) {
            list.add(item);
        } else {
            list.remove(item);
        }
        bookmarkStore.saveList(list);
        if (analytics != null) {
            analytics.track(issue, "bookmark", add ? "add" : "remove", String.valueOf(page));
        }
        return add;
    }

    /** The one-based page of a bookmark made by this helper, or 0. */
    public static int pageOf(BookmarkItem item) {
        String[] parts = String.valueOf(item.getPageName()).split("/");
        try {
            return parts.length > 3 ? Integer.parseInt(parts[3]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BookmarkItem item(PPIssue issue, int page, String readerKey, boolean readable) {
        String key = BookmarkItem.create(issue.getPublicationId(), issue.getIssueId(), page, readerKey, readable);
        // The key names the page's own entry (the bookmarks tab opens that page); the cover shows there.
        return new BookmarkItem(issue.getPublicationId(), issue.getIssueId(), key, issue.getTitle(),
                issue.getCoverUri() != null ? issue.getCoverUri().toString() : null, key);
    }
}
