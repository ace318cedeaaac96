package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.readers.search.SearchResults;

import javax.inject.Inject;

/** The search results source the readers' search screen is given. */
public class SearchPresenter implements SearchResults {
    @Inject
    public SearchPresenter() {
    }
}
