package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * The issue list a ReaderPresenter drives: results, paging, loader and errors.
 */
public interface IssueSelectionView {
    void showIssues(List<IssueModel> issues);

    void updateIssues(List<IssueModel> issues);

    void onRangeChanged(int positionStart, int itemCount);

    void retryLoading();

    void clearAdapter();

    void showLoader();

    void hideLoader();

    void showError(String message);

    /** The application context, or null when detached. */
    Context getContext();
}
