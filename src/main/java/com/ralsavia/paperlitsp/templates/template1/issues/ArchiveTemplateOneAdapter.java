/*
 * Adds nothing to IssueAdapterPlain. Item and cover clicks go to presenter.openIssue, and price
 * clicks buy. Action and contents clicks go through open(), which opens a readable or archived
 * issue at page 0 and otherwise buys it.
 */
package com.ralsavia.paperlitsp.templates.template1.issues;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterPlain;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler of template 1, whose detail pane shows the clicked issue.
 */
public class ArchiveTemplateOneAdapter extends IssueAdapterPlain {
    public ArchiveTemplateOneAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }
}
