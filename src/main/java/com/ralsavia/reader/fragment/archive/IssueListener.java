package com.ralsavia.reader.fragment.archive;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Told about each newly archived issue that IssueReceiver delivers.
 */
public interface IssueListener
{
	void onIssueAdded(PPArchivedIssue issue);

	default void onIssueReceived(PPArchivedIssue issue) {
		onIssueAdded(issue);
	}
}
