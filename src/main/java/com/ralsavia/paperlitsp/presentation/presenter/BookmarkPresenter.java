/*
 * Opening a bookmark posts it as the view model's only issue and then publishes it as the app-wide
 * selected issue. The presenter keeps no selection of its own.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.reader.model.IssueModel;

import java.util.Collections;

/** The bookmarks tab's presenter: a tapped bookmark's issue becomes the current issue. */
public class BookmarkPresenter implements ArchivePresenter {
    private ArchiveViewModel viewModel;

    public void attachViewModel(ArchiveViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void openIssue(IssueModel issue) {
        // Before attachViewModel is called, only the selection event goes out.
        if (viewModel != null) {
            viewModel.postIssues(Collections.singletonList(issue));
        }
        ReaderEventsProvider.get().selectIssue(issue);
    }
}
