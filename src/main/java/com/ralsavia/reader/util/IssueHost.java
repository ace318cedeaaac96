package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * The screen an issue is opened in.
 */
public interface IssueHost {

    Activity getActivity();

    /**
     * Asks whether to download again an opened issue whose version differs from the one stored
     * under prefKey; "No" stores the issue's version there.
     */
    void showRepublishDialog(String prefKey, String magazineName, SharedPreferences prefs, PPIssue issue);
}
