/*
 * Static setters that write dependencies straight into ReaderActivity's fields, so those fields
 * must be reachable from this package.
 */
package com.ralsavia.hpubreader.common.view.reader;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.util.IssueDownloadListener;

public final class ReaderFieldInjector {

    /**
     * Each setter writes the field named in its body, not always one matching its own name:
     * setIssue, for one, fills issueLoader.
     */
    public static void setBookmarkStore(ReaderActivity target, BookmarkStore value) {
        target.bookmarkStore = value;
    }

    public static void setIssue(ReaderActivity target, IssueLoader value) {
        target.issueLoader = value;
    }

    public static void setIssueDownloadListener(ReaderActivity target, IssueDownloadListener value) {
        // The download listener is stored as readerLauncher.
        target.readerLauncher = value;
    }

    public static void setReaderModel(ReaderActivity target, ReaderModel value) {
        // setReaderModel and setIssueRepository both write issueTracker, so the later call
        // replaces the earlier.
        target.issueTracker = value;
    }

    /**
     * The component's name for the stored issues (AppComponent.issueRepository()).
     */
    public static void setIssueRepository(ReaderActivity target, ReaderModel value) {
        target.issueTracker = value;
    }

    public static void setArchiveNavigator(ReaderActivity target, ArchiveListener value) {
        // issueHandler holds the ArchiveListener.
        target.issueHandler = value;
    }

    public static void setConfiguration(ReaderActivity target, AppConfiguration value) {
        // toolbarConfig receives the whole AppConfiguration, and setReaderHelper below stores its
        // helper as positionStore.
        target.toolbarConfig = value;
    }

    public static void setReaderHelper(ReaderActivity target, ReaderHelper value) {
        target.positionStore = value;
    }

    public static void setActionHandler(ReaderActivity target, ActionHandler value) {
        target.actionHandler = value;
    }

    public static void setExecutor(ReaderActivity target, TaskExecutor value) {
        target.executor = value;
    }
}
