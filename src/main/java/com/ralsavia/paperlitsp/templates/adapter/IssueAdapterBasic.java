package com.ralsavia.paperlitsp.templates.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.BillingPurchaseHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Click handler of one issue row, made anew on every bind. This base acts directly: a readable or
 * downloaded issue opens in the reader (which downloads it when needed), a paid one is bought.
 */
public class IssueAdapterBasic implements ArchiveAdapter {
    protected final FragmentActivity activity;
    protected final IssueModel issue;
    protected final ArchiveListener listener;
    protected final ArchivePresenter presenter;

    public IssueAdapterBasic(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        this.activity = activity;
        this.issue = issue;
        this.listener = listener;
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View v) {
        open();
    }

    @Override
    public void onCoverClick(View v) {
        open();
    }

    @Override
    public void onPriceClick(View v) {
        buy();
    }

    @Override
    public void onActionClick(View v) {
        // A download already running needs no second start.
        if (issue.getStatus() != IssueStatus.DOWNLOADING) {
            open();
        }
    }

    @Override
    public void onTocClick(View v) {
        // The table of contents is shown by the reader.
        open();
    }

    protected void open() {
        if (issue.isReadable() || issue.getStatus() == IssueStatus.ARCHIVED) {
            listener.openIssue(activity, issue, 0);
        } else {
            buy();
        }
    }

    /** A paid issue's price: the purchase of its product in Play; the issue stays locked unless it goes through. */
    protected void buy() {
        new BillingPurchaseHandler(activity, issue).purchase();
    }
}
