package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Told when a downloaded issue has been stored; may be called off the UI thread.
 */
public interface IssueStoreListener {

    void onIssueStored(PPIssue issue);
}
