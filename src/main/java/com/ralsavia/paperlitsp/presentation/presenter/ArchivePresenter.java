package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.reader.model.IssueModel;

/** The presenter behind the issue item handlers of a newsstand, archive or bookmark list. */
public interface ArchivePresenter {
    /** Makes the issue the selected one and shows it (the detail view follows the selection). */
    void openIssue(IssueModel issue);
}
