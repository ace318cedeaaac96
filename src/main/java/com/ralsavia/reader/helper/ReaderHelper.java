package com.ralsavia.reader.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CurrentPageDatabase;

/**
 * Keeps the reading position of each issue (in the current-page database, where the last-issue
 * command reads it) and the download/load state last recorded for it.
 */
public class ReaderHelper {
    private final CurrentPageDatabase pages;

    public ReaderHelper(CurrentPageDatabase pages) {
        this.pages = pages;
    }

    /**
     * Records the issue whose download starts.
     */
    public void setCurrentIssue(PPIssue issue) {
        saveState(issue, "downloading", "", "");
    }

    /**
     * Records an interrupted download: the issue's index in the asset store and the directory
     * holding the partial files.
     */
    public void saveIssue(PPIssue issue, int index, String dir) {
        saveState(issue, "download", String.valueOf(index), dir);
    }

    /**
     * The one-based page being left.
     */
    public void savePosition(PPIssue issue, int page) {
        pages.saveCurrentPage(page, issue.getIssueId(), issue.getPublicationId());
    }

    /**
     * The one-based page now shown; label, when given, is the page's printed label.
     */
    public void updatePage(PPIssue issue, int page, String label) {
        pages.saveCurrentPage(page, issue.getIssueId(), issue.getPublicationId());
    }

    /**
     * Records an issue that failed to load from its source.
     */
    public void saveState(PPIssue issue, String source, String basePath) {
        saveState(issue, "error", source, basePath);
    }

    /**
     * Records an issue whose download completed.
     */
    public void saveState(PPIssue issue, int index, String basePath) {
        saveState(issue, "downloaded", String.valueOf(index), basePath);
    }

    private void saveState(PPIssue issue, String state, String location, String path) {
        String key = issue.getPublicationId() + "/" + issue.getIssueId();
        SharedPreferences prefs = ((Context) DisplayUtils.getApplication())
                .getSharedPreferences("ReaderHelper", Context.MODE_PRIVATE);
        prefs.edit()
                .putString(key + ".state", state)
                .putString(key + ".location", location)
                .putString(key + ".path", path)
                .apply();
    }
}
