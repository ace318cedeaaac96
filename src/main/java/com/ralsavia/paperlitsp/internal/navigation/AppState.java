/*
 * Reacts to a reader's issue events by storing the opened issue on the application; the start,
 * ready and finish events do nothing.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.content.Context;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.IssueDownloadListener;
import com.ralsavia.reader.util.IssueHost;

/**
 * The app's side of a reader's issue stages: the opened issue becomes the application's current
 * issue.
 */
public class AppState implements IssueDownloadListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onIssueReady(PPIssue issue) {
    }

    @Override
    public void onIssueOpened(IssueHost host, PPIssue issue, Context context) {
        // When the context is null or its application context is not a ReaderApplication, nothing
        // is stored and the call does nothing.
        if (context != null && context.getApplicationContext() instanceof ReaderApplication) {
            ((ReaderApplication) context.getApplicationContext()).setCurrentIssue(issue);
        }
    }

    @Override
    public void onFinish() {
    }
}
