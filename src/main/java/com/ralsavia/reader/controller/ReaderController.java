package com.ralsavia.reader.controller;

import android.content.res.Configuration;

import com.ralsavia.reader.model.IssueModel;

/**
 * A reader screen's toolbar, panels and download state.
 */
public interface ReaderController {
    void updateSubtitle(String subtitle);

    void refreshAll();

    void releaseRemoteStyles();

    void setToolbarProgress(int percent);

    void hideToolbarProgress();

    void showPreviewDialog();

    void onPageChanged(int pageIndex, boolean fromScrubber);

    void refreshPanels();

    void cancelTimer();

    int getCurrentPageIndex();

    void onConfigurationChanged(Configuration newConfig);

    void release();

    void hideActionBar();

    boolean isActionBarShowing();

    void hideChrome();

    void restorePanels();

    void onAnotherPanelChanged(int panelType);

    void onBookmarkStateChanged();

    void onSearchStateChanged();

    void onEditPopupRequested();

    void onBackPressed();

    boolean isDownloadPanelShown();

    void onIssueChanged(IssueModel issue);

    void onDownloadProgress(int percent, float totalSize);

    void onDownloadStatus(int status);

    void onActivityPaused();

    void onActivityResumed();

    void onUiVisibilityChanged(boolean visible);

    boolean closeOpenPanels();

    void onReaderReady();

    /**
     * Closes the reader; a controller without a reader to close does nothing.
     */
    default void close() {
    }

    /**
     * Opens the downloaded issue; nothing by default.
     */
    default void openReader() {
    }

    /**
     * Cancels the issue download; nothing by default.
     */
    default void cancelDownload() {
    }

    /**
     * Whether the reader is still loading its issue; false by default.
     */
    default boolean isLoading() {
        return false;
    }
}
