/*
 * Declares the listener of an issue lookup: onIssueLoaded hears of a found issue along with the
 * stored issues, and onComplete hears of the end.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.domain.IssueSource;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

/**
 * The callbacks of an issue lookup (IssuePresenter).
 */
public interface IssueLoadCallbacks {

    interface Listener {
        void onIssueLoaded(String publicationId, IssueSource issueSource, List<PPArchivedIssue> cachedIssues);

        void onComplete();
    }
}
