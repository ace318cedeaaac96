package com.ralsavia.readers;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.UriNavigator;

/**
 * The activity of a reader screen, which owns the reader's controller. Its package-private fields
 * are set by ReaderHostInjector.
 */
public abstract class ReaderHost extends AppCompatActivity {

    CatalogRepository themeColors;
    ActionHandler actionHandler;
    BookmarkStore bookmarkStore;
    /** Not read by the readers. */
    Object userManager;
    UriNavigator navigator;
    AppConfiguration configuration;

    public abstract ReaderController getReaderController();

    public ReaderController getController() {
        return getReaderController();
    }

    /**
     * The open issue; none by default.
     */
    public PPIssue getIssue() {
        return null;
    }

    /**
     * The page shown, one-based; 0 while none is.
     */
    public int getPageIndex() {
        return 0;
    }

    /** Whether the whole issue may be used: bought, or not a preview (a free or full download). */
    public boolean isPurchased() {
        PPIssue issue = getIssue();
        return issue != null && (issue.isPurchased() || !issue.isPreview());
    }

    /**
     * Leaves the reader for the newsstand, where the issue can be bought.
     */
    public void openStore() {
        if (navigator != null && navigator.handleUri(this, "ralsavia://opennewsstand")) {
            finish();
        }
    }

    public CatalogRepository getThemeColors() {
        return themeColors;
    }

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    public UriNavigator getNavigator() {
        return navigator;
    }

    public AppConfiguration getConfiguration() {
        return configuration;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }
}
