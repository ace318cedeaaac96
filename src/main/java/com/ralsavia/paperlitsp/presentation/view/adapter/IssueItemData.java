package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.model.IssueModel;

/**
 * An issue of the newsstand list as its row binds it.
 */
public class IssueItemData extends SelectableItem<IssueModel> {
    public IssueItemData(IssueModel issue) {
        this.item = issue;
    }
}
