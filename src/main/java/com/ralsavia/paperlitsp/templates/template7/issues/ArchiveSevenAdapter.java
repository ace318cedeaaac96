/*
 * Uses IssueAdapterPlain as it is. Item and cover clicks pass the issue to the presenter. Other
 * clicks behave as in the base: open() shows a readable or archived issue at page 0, or else
 * starts a purchase.
 */
package com.ralsavia.paperlitsp.templates.template7.issues;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterPlain;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler of templates 7 and 8, whose detail pane shows the clicked issue.
 */
public class ArchiveSevenAdapter extends IssueAdapterPlain {
    public ArchiveSevenAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }
}
