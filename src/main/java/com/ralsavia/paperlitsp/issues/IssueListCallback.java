package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * The issue list a receiver updates, and the news that it changed.
 */
public interface IssueListCallback {
    List<IssueModel> getIssues();

    void onIssuesChanged();
}
