/*
 * Six static setters, each assigning one dependency directly to a BookmarksIssueSelectionFragment
 * field. None checks its argument, so a null is stored as given and a repeated call replaces the
 * earlier value. All have to run before the fragment reads those fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.BookmarkPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Sets BookmarksIssueSelectionFragment's package-private injected fields.
 */
public final class BookmarksIssueSelectionFragmentInjector {
    /**
     * The ConfigBinder goes to the field named viewSettings.
     */
    public static void setViewSettings(BookmarksIssueSelectionFragment target, ConfigBinder value) {
        target.viewSettings = value;
    }

    public static void setNavigator(BookmarksIssueSelectionFragment target, ArchiveListener value) {
        target.navigator = value;
    }

    public static void setArchiveBridge(BookmarksIssueSelectionFragment target, ArchiveBridge value) {
        target.archiveBridge = value;
    }

    public static void setIssueMapper(BookmarksIssueSelectionFragment target, IssueMapper value) {
        target.issueMapper = value;
    }

    /**
     * The NewsstandTemplate goes to viewHelper, the same field name the archive fragment's
     * injector uses.
     */
    public static void setViewHelper(BookmarksIssueSelectionFragment target, NewsstandTemplate value) {
        target.viewHelper = value;
    }

    public static void setBookmarkPresenter(BookmarksIssueSelectionFragment target, BookmarkPresenter value) {
        target.bookmarkPresenter = value;
    }
}
