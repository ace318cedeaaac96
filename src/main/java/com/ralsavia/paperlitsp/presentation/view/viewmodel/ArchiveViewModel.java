package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/** The issues a tab shows, kept across configuration changes. Posting null clears them. */
public class ArchiveViewModel extends ViewModel {
    private final MutableLiveData<List<IssueModel>> issues = new MutableLiveData<>();

    public void postIssues(List<IssueModel> issues) {
        this.issues.postValue(issues);
    }

    public LiveData<List<IssueModel>> getIssues() {
        return issues;
    }
}
