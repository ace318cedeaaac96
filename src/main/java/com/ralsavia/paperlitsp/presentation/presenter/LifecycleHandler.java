package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.reader.model.IssueModel;

import java.util.Collections;

/**
 * The archive tab's presenter: the issue it sends (the archive's first one, or one tapped) becomes
 * the current issue while the tab is started; one sent while stopped is published on start.
 */
public class LifecycleHandler implements ArchivePresenter {
    private ArchiveViewModel viewModel;
    private IssueModel pending;
    private boolean started;

    public void start(Context context) {
        started = true;
        if (pending != null) {
            publish(pending);
            pending = null;
        }
    }

    public void stop() {
        started = false;
    }

    public void attachViewModel(ArchiveViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void sendIssue(IssueModel issue) {
        if (started) {
            publish(issue);
        } else {
            pending = issue;
        }
    }

    @Override
    public void openIssue(IssueModel issue) {
        publish(issue);
    }

    private void publish(IssueModel issue) {
        if (viewModel != null) {
            viewModel.postIssues(Collections.singletonList(issue));
        }
        ReaderEventsProvider.get().selectIssue(issue);
    }

    public void release() {
        started = false;
        pending = null;
        viewModel = null;
    }
}
