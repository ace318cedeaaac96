/*
 * Behaves exactly as IssueAdapterPlain. The presenter gets the issue on item or cover clicks, and
 * a price click starts a purchase. Action and contents clicks open a readable or archived issue at
 * page 0, or else buy it.
 */
package com.ralsavia.paperlitsp.templates.template2.issues;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterPlain;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler of template 2, whose detail pane shows the clicked issue.
 */
public class ArchiveTemplateTwoAdapter extends IssueAdapterPlain {
    public ArchiveTemplateTwoAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }
}
