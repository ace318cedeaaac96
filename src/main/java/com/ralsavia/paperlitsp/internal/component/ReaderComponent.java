/*
 * Declares the field-injection methods shared by all readers: the host, the download panel, the
 * bookmarks, search and selection fragments, the UI controller, the web client and the bookmark
 * helper. Each method takes an existing object to fill from this graph.
 */
package com.ralsavia.paperlitsp.internal.component;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.DownloadPanelFragment;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.ReaderWebViewClient;
import com.ralsavia.readers.bookmark.BookmarkHelper;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.ReaderUiController;

/**
 * Field injection for the shared reader classes; readers.Injector routes to it.
 */
public interface ReaderComponent {
    void injectReaderHost(ReaderHost target);

    void injectDownloadPanel(DownloadPanelFragment target);

    void injectBookmarks(BookmarksFragment target);

    void injectController(ReaderUiController target);

    void injectSelection(BaseSelectionFragment target);

    void injectWebClient(ReaderWebViewClient target);

    void injectSearch(SearchFragment target);

    void injectHelper(BookmarkHelper target);
}
