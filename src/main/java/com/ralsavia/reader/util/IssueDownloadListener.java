package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Receives the stages of an issue download: start, issue ready, issue opened and finish.
 */
public interface IssueDownloadListener {

    void onStart();

    /**
     * @param issue the issue
     */
    void onIssueReady(PPIssue issue);

    /**
     * @param host    the issue host
     * @param issue   the issue
     * @param context the Context from where this is called
     */
    void onIssueOpened(IssueHost host, PPIssue issue, Context context);

    void onFinish();
}
