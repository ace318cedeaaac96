package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Parcelable;

import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * One issue as the newsstand and the reader see it. Two issues are equal when their publication
 * and issue ids are.
 */
public interface IssueModel extends Parcelable {

    String getPublicationId();

    String getIssueId();

    String getId();

    String getCode();

    String getTitle();

    String getSubtitle();

    String getMagazineName();

    String getProductId();

    String getDirectory();

    String getPrice();

    String getCurrency();

    String getIssueNumber();

    Uri getUri();

    /** Never null. */
    Uri getCoverUri();

    /** Its toString() is a stable key of the issue. */
    Object getIdentifier();

    AccessType getAccessType();

    /** Never null. */
    IssueStatus getStatus();

    void setStatus(IssueStatus status);

    /** True when the reader may read the whole issue. */
    boolean isReadable();

    /** True when the loaded issue has the same publication and issue ids. */
    boolean matches(PPIssue remote);
}
