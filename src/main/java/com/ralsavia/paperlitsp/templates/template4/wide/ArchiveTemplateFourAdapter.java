/*
 * Undoes IssueAdapterPlain's presenter hand-off for the archive tab. Item and cover clicks go back
 * to open(), so a readable or archived issue opens at page 0 and any other is bought.
 */
package com.ralsavia.paperlitsp.templates.template4.wide;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterWide;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Archive-tab handler of template 4: no detail pane, so item and cover clicks open the issue.
 */
public class ArchiveTemplateFourAdapter extends IssueAdapterWide {
    public ArchiveTemplateFourAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, int position, ArchivePresenter presenter) {
        super(activity, issue, listener, position, presenter);
    }

    /**
     * Both overrides are needed, because without either one that click would fall back to
     * presenter.openIssue from IssueAdapterPlain.
     */
    @Override
    public void onItemClick(View v) {
        open();
    }

    @Override
    public void onCoverClick(View v) {
        open();
    }
}
