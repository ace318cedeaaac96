package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueModelImpl;

import java.util.List;

/**
 * Maps an archived issue to the model the archive and bookmark lists show. When a cache is given,
 * its entry for the same issue (the newer download state) wins; null means no cache.
 */
public class IssueMapper {

    public IssueModel map(String id, PPArchivedIssue issue, List<PPArchivedIssue> cachedIssues) {
        PPArchivedIssue cached = IssueModelFactory.findArchived(issue.getPublicationId(), id, cachedIssues);
        return new IssueModelImpl(cached != null ? cached : issue);
    }
}
