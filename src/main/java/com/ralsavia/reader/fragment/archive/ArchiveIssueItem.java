/*
 * Wraps one archived issue in a selectable list item.
 */
package com.ralsavia.reader.fragment.archive;

import com.ralsavia.reader.model.PPArchivedIssue;

public class ArchiveIssueItem extends SelectableItem<PPArchivedIssue>
{
	public ArchiveIssueItem(PPArchivedIssue item) {
		this.item = item;
	}
}
