package com.ralsavia.paperlitsp.templates.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler for templates with a detail pane: item and cover clicks hand the issue to
 * the presenter, which shows it in the pane; the other clicks act as in the base.
 */
public class IssueAdapterPlain extends IssueAdapterBasic {
    public IssueAdapterPlain(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }

    @Override
    public void onItemClick(View v) {
        presenter.openIssue(issue);
    }

    @Override
    public void onCoverClick(View v) {
        presenter.openIssue(issue);
    }
}
