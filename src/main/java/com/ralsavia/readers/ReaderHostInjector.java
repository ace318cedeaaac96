/*
 * Static setters through which code in other packages can fill ReaderHost's package-private
 * collaborator fields, one field per setter, without ReaderHost having setters of its own.
 */
package com.ralsavia.readers;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.navigation.UriNavigator;

public final class ReaderHostInjector {

    private ReaderHostInjector() {
    }

    public static void setCatalogRepository(ReaderHost target, CatalogRepository value) {
        // The catalog repository lands in themeColors, which ReaderHost.getThemeColors returns.
        target.themeColors = value;
    }

    public static void setActionHandler(ReaderHost target, ActionHandler value) {
        target.actionHandler = value;
    }

    public static void setBookmarkStore(ReaderHost target, BookmarkStore value) {
        target.bookmarkStore = value;
    }

    public static void setUserManager(ReaderHost target, Object value) {
        // Stored as a plain Object; ReaderHost offers no getter for it.
        target.userManager = value;
    }

    public static void setNavigator(ReaderHost target, UriNavigator value) {
        target.navigator = value;
    }

    public static void setConfiguration(ReaderHost target, AppConfiguration value) {
        target.configuration = value;
    }
}
