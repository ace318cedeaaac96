package com.ralsavia.folioreader;

import com.ralsavia.paperlitsp.data.issues.IssueRepository;

/**
 * A background job of the folio reader over the app's issues.
 */
public class FolioTask {
    IssueRepository issueRepository;
}
