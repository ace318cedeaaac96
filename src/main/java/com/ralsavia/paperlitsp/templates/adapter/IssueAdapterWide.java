package com.ralsavia.paperlitsp.templates.adapter;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Archive-tab handler for templates with a detail pane; it also keeps the item's position.
 */
public class IssueAdapterWide extends IssueAdapterPlain {
    protected final int position;

    public IssueAdapterWide(FragmentActivity activity, IssueModel issue, ArchiveListener listener, int position, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
        this.position = position;
    }
}
