package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelFactory;
import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.IssueSelectionView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a publication's issues from the server a page at a time and keeps the selected issue,
 * which it publishes through ReaderEvents.
 */
public class ReaderPresenter implements BasePresenter {
    private final IssueModelFactory factory = new IssueModelFactory();
    private final List<IssueModel> issues = new ArrayList<>();
    private ApiClient api;
    private IssueSelectionView view;
    private ArchiveViewModel viewModel;
    private String publicationId;
    private IssueModel selectedIssue;
    private int total = -1;
    private boolean loading;
    /** Bumped by reset and destroy, so answers of earlier loads are dropped. */
    private int generation;

    public ReaderPresenter() {
    }

    /** Set by the injector along with the presenter. */
    public ReaderPresenter setApiClient(ApiClient api) {
        this.api = api;
        return this;
    }

    public void attachView(IssueSelectionView view, ArchiveViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;
    }

    public void loadIssues(String publicationId) {
        this.publicationId = publicationId;
        generation++;
        issues.clear();
        total = -1;
        if (view != null) {
            view.showLoader();
        }
        fetch(0);
    }

    /** The next page, unless one is loading or all are loaded. */
    public void loadMoreIssues() {
        if (loading || publicationId == null || (total >= 0 && issues.size() >= total)) {
            if (view != null && !loading) {
                view.updateIssues(new ArrayList<>(issues));
            }
            return;
        }
        fetch(issues.size());
    }

    private void fetch(int start) {
        if (view == null) {
            return;
        }
        loading = true;
        int requested = generation;
        String pubId = publicationId;
        BackgroundTask.run(() -> (IssueList) api.issuesRequest(pubId, start).execute(),
                page -> onPage(requested, start, page),
                error -> onFailure(requested, start, error));
    }

    /** The device's archive gives the listed issues their downloaded state. */
    private void onPage(int requested, int start, IssueList page) {
        if (requested != generation || view == null) {
            return;
        }
        new ReaderModelImpl(view.getContext()).loadArchive(
                archived -> addPage(requested, start, page, (List<PPArchivedIssue>) archived), null);
    }

    private void addPage(int requested, int start, IssueList page, List<PPArchivedIssue> archived) {
        if (requested != generation || view == null) {
            return;
        }
        loading = false;
        for (int i = 0; i < page.size(); i++) {
            issues.add(factory.create(publicationId, page.get(i), archived));
        }
        total = page.getTotal();
        List<IssueModel> copy = new ArrayList<>(issues);
        viewModel.postIssues(copy);
        if (start == 0) {
            view.hideLoader();
            view.showIssues(copy);
        } else {
            view.updateIssues(copy);
            view.onRangeChanged(start, page.size());
        }
    }

    private void onFailure(int requested, int start, Exception error) {
        if (requested != generation || view == null) {
            return;
        }
        loading = false;
        view.hideLoader();
        if (start == 0) {
            view.showError(error.getMessage());
            view.retryLoading();
        } else {
            // Hands back the list as it was, which re-arms the load-more listener.
            view.updateIssues(new ArrayList<>(issues));
        }
    }

    /** The tab is shown again: its selection becomes the current issue again. */
    public void resume(Context context) {
        if (selectedIssue != null) {
            ReaderEventsProvider.get().selectIssue(selectedIssue);
        }
    }

    /** Loads in progress still deliver to the view, which keeps them for its next showing. */
    public void pause() {
    }

    public void reset() {
        generation++;
        issues.clear();
        total = -1;
        loading = false;
    }

    public IssueModel getSelectedIssue() {
        return selectedIssue;
    }

    @Override
    public void openIssue(IssueModel issue) {
        selectedIssue = issue;
        ReaderEventsProvider.get().selectIssue(issue);
    }

    public void destroy() {
        generation++;
        view = null;
        viewModel = null;
    }
}
