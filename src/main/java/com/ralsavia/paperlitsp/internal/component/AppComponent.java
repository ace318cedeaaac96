/*
 * Lists the app-wide objects that reader components obtain from one graph. AppComponentImpl keeps
 * some of them as single instances made in its constructor and asks its module or factories for
 * the others on each call.
 */
package com.ralsavia.paperlitsp.internal.component;

import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.internal.data.IssueRepositoryImpl;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.navigation.UriNavigator;
import com.ralsavia.reader.util.CurrentPageDatabase;
import com.ralsavia.reader.util.IssueDownloadListener;
import com.ralsavia.readers.search.SearchResults;
import com.ralsavia.readers.toc.TableOfContentsView;

/**
 * The app-wide objects the reader components inject; none of them may be null.
 */
public interface AppComponent {
    ReaderHelper analytics();

    AppConfiguration configuration();

    ConfigBinder settings();

    ActionHandler actionHandler();

    TaskExecutor executor();

    ArchiveListener archiveNavigator();

    IssueDownloadListener issueDownloadListener();

    /** Both the app's issue repository and the readers' model of stored issues. */
    IssueRepositoryImpl issueRepository();

    CurrentPageDatabase readerDataSource();

    CatalogRepository catalogRepository();

    BookmarkStore bookmarkStore();

    /**
     * Typed as Object; the implementation returns its SessionManager.
     */
    Object userManager();

    UriNavigator navigator();

    /**
     * The implementation opens a separate private preference file for each reader, so the folio
     * and PDF settings do not mix.
     */
    SharedPreferences folioPreferences();

    SharedPreferences pdfPreferences();

    HighlightStore annotationRepository();

    TableOfContentsView tableOfContents();

    SearchResults searchService();
}
