/*
 * Keeps annotation records in the app-wide "annotated_issues" preferences, under keys built from
 * the issue's publication and issue ids, so every call for the same issue reads and writes the
 * same entries.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Records on the stored issue that the user annotated it: the pages with notes and, for
 * highlights, the issue's page count.
 */
final class IssueDownloadStore {

    private IssueDownloadStore() {
    }

    static void reportHighlight(PPIssue issue, int totalPages) {
        if (issue != null) {
            // Overwrites any earlier count; apply writes the preference in the background.
            prefs().edit().putInt(key(issue) + ".highlights", totalPages).apply();
        }
    }

    /**
     * @param pageNumber one-based
     */
    static void reportNote(PPIssue issue, int pageNumber) {
        if (issue != null) {
            SharedPreferences prefs = prefs();
            String key = key(issue) + ".notes";
            String pages = prefs.getString(key, "");
            // Wrapping both sides in commas matches whole numbers only: with "3,12" stored, page 2
            // is not found inside 12 while page 12 is, so no page is stored twice.
            if (!("," + pages + ",").contains("," + pageNumber + ",")) {
                prefs.edit().putString(key, pages.isEmpty() ? "" + pageNumber : pages + "," + pageNumber).apply();
            }
        }
    }

    private static String key(PPIssue issue) {
        return issue.getPublicationId() + "/" + issue.getIssueId();
    }

    private static SharedPreferences prefs() {
        return DisplayUtils.getInstance().getApplicationContext().getSharedPreferences("annotated_issues", Context.MODE_PRIVATE);
    }
}
