package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Gives the issue list now shown.
 */
public interface IssueListProvider {
    List<IssueModel> provideIssues();
}
