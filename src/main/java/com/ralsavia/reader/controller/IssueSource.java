package com.ralsavia.reader.controller;

import com.ralsavia.reader.model.IssueModel;

/**
 * A reader screen's issue.
 */
public interface IssueSource {
    /**
     * Never null; its text may be empty.
     */
    Object getIdentifier();

    IssueModel getIssue();
}
