/*
 * Routes each kind of reader object to the matching injection method of one shared
 * ReaderComponent, so callers need only the overload for their own type.
 */
package com.ralsavia.readers;

import com.ralsavia.paperlitsp.internal.component.ReaderComponent;
import com.ralsavia.readers.bookmark.BookmarkHelper;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.ReaderUiController;

/**
 * Static holder for the ReaderComponent. setComponent must run at app start, before any inject
 * call, otherwise component is null and the call throws.
 */
public final class Injector {
    /**
     * Shared by every overload below; a later setComponent call replaces it for each inject call
     * made after it.
     */
    private static ReaderComponent component;

    private Injector() {
    }

    public static void setComponent(ReaderComponent readerComponent) {
        component = readerComponent;
    }

    /**
     * The overload is picked at compile time by the declared type, so a subclass passed as its
     * base type gets the base type's injection.
     */
    public static void inject(BaseSelectionFragment fragment) {
        component.injectSelection(fragment);
    }

    public static void inject(ReaderHost host) {
        component.injectReaderHost(host);
    }

    public static void inject(BookmarksFragment fragment) {
        component.injectBookmarks(fragment);
    }

    public static void inject(BookmarkHelper helper) {
        component.injectHelper(helper);
    }

    public static void inject(SearchFragment fragment) {
        component.injectSearch(fragment);
    }

    public static void inject(ReaderUiController controller) {
        component.injectController(controller);
    }

    public static void inject(ReaderWebViewClient client) {
        component.injectWebClient(client);
    }
}
