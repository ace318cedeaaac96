package com.ralsavia.paperlitsp.presentation.presenter.events;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralsavia.reader.model.IssueModel;

/**
 * The app-wide current issue: the presenters publish the issue picked in a newsstand, archive or
 * bookmark tab, and the issue detail view observes it.
 */
public class ReaderEvents {
    private final MutableLiveData<IssueModel> selectedIssue = new MutableLiveData<>();

    /** Any thread; observers get it on the main thread. */
    public void selectIssue(IssueModel issue) {
        selectedIssue.postValue(issue);
    }

    public LiveData<IssueModel> getSelectedIssue() {
        return selectedIssue;
    }
}
