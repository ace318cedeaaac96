/*
 * Assigns the given issue repository to a folio task's package-private field; null is stored as
 * given.
 */
package com.ralsavia.folioreader;

import com.ralsavia.paperlitsp.data.issues.IssueRepository;

public final class FolioTaskInjector {
    public static void setIssueRepository(FolioTask target, IssueRepository value) {
        target.issueRepository = value;
    }
}
