package com.ralsavia.paperlitsp.presentation.mapper;

import android.net.Uri;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Locale;

/**
 * Builds issue models from the server's issue entries, the reader's open issue or an archived
 * issue, merging in what the device's archive knows (downloaded, downloading, directory).
 */
public class IssueModelFactory {

    /** The issue open in the reader: it is readable, so it is free or purchased. */
    public IssueModel fromIssue(PPIssue issue) {
        IssueModelImpl model = new IssueModelImpl(issue.getPublicationId(), issue.getIssueId(),
                issue.getTitle(), issue.isPurchased() ? AccessType.PURCHASED : AccessType.FREE);
        model.setCode(issue.getCode());
        model.setSubtitle(issue.getSubtitle());
        model.setMagazineName(issue.getPublicationTitle());
        model.setCoverUri(issue.getCoverUri());
        return model;
    }

    /**
     * An issue as the server lists it, with the archive's state when the device holds it: the
     * local directory, downloaded or downloading, and purchased for a bought paid issue.
     */
    public IssueModel create(String publicationId, Issue issue, List<PPArchivedIssue> cachedIssues) {
        String pubId = issue.getPublicationId() != null ? issue.getPublicationId() : publicationId;
        AccessType accessType;
        try {
            accessType = AccessType.valueOf(issue.getAccessType().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            accessType = AccessType.FREE;
        }
        IssueModelImpl model = new IssueModelImpl(pubId, issue.getIssueId(), issue.getTitle(), accessType);
        model.setCode(issue.getCode());
        model.setSubtitle(issue.getSubtitle());
        model.setMagazineName(issue.getMagazineName());
        model.setProductId(issue.getProductId());
        model.setPrice(issue.getPrice(), issue.getCurrency());
        model.setIssueNumber(issue.getIssueNumber());
        model.setUri(issue.getUri() != null ? Uri.parse(issue.getUri()) : null);
        model.setCoverUri(issue.getCover() != null ? Uri.parse(issue.getCover()) : null);
        PPArchivedIssue archived = findArchived(pubId, model.getIssueId(), cachedIssues);
        if (archived != null) {
            model.setDirectory(archived.getDirectory());
            model.setStatus(archived.isWaiting() ? IssueStatus.DOWNLOADING : IssueStatus.ARCHIVED);
            if (archived.isPurchased() && !accessType.isFree()) {
                model.setAccessType(AccessType.PURCHASED);
            }
        }
        return model;
    }

    static PPArchivedIssue findArchived(String publicationId, String issueId, List<PPArchivedIssue> cachedIssues) {
        if (cachedIssues != null) {
            for (PPArchivedIssue archived : cachedIssues) {
                if (String.valueOf(publicationId).equals(String.valueOf(archived.getPublicationId()))
                        && String.valueOf(issueId).equals(String.valueOf(archived.getIssueId()))) {
                    return archived;
                }
            }
        }
        return null;
    }
}
