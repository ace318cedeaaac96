/*
 * Static setters that fill BookmarkHelper's four package-private collaborator fields from outside
 * the class, one field per setter.
 */
package com.ralsavia.readers.bookmark;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;

public final class BookmarkHelperInjector {

    private BookmarkHelperInjector() {
    }

    public static void setBookmarkStore(BookmarkHelper target, BookmarkStore value) {
        // Must be set before getBookmarks, isBookmarked or toggle, each of which reads the store.
        target.bookmarkStore = value;
    }

    public static void setConfiguration(BookmarkHelper target, AppConfiguration value) {
        target.configuration = value;
    }

    public static void setAnalytics(BookmarkHelper target, ReaderHelper value) {
        // BookmarkHelper.toggle checks analytics for null before tracking, so leaving this unset
        // only skips tracking.
        target.analytics = value;
    }

    public static void setSettings(BookmarkHelper target, ConfigBinder value) {
        target.settings = value;
    }
}
