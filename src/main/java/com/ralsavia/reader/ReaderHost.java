package com.ralsavia.reader;

import com.ralsavia.reader.display.PageAdapter;
import com.ralsavia.reader.model.PageCapture;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * A reader screen showing the pages of an issue.
 */
public interface ReaderHost {
    /**
     * The page shown, one-based.
     */
    int getPageIndex();

    PageNumber getPageLocation();

    PPIssue getIssue();

    boolean isIssueReadable();

    void captureScreen(PageCapture.Callback callback);

    boolean isPreviewMode();

    PageAdapter createPageAdapter();
}
