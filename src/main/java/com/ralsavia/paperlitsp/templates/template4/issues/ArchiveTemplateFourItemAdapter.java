/*
 * Keeps IssueAdapterBasic's direct handling. Item, cover and contents clicks call open(), which
 * hands a readable or archived issue to listener.openIssue at page 0 and buys any other. Action
 * clicks do nothing while the issue is DOWNLOADING.
 */
package com.ralsavia.paperlitsp.templates.template4.issues;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterBasic;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler of template 4: no detail pane, so clicks act directly.
 */
public class ArchiveTemplateFourItemAdapter extends IssueAdapterBasic {
    public ArchiveTemplateFourItemAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }
}
