/*
 * Supplies SearchResults by taking a SearchPresenter from its Provider and passing it through
 * AppModule.provideSearchResults, which returns the presenter typed as SearchResults.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.readers.search.SearchResults;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchResultsFactory implements Factory<SearchResults> {
    private final AppModule module;
    /**
     * Asked on every get(), so search results share a presenter only if this provider returns the
     * same one.
     */
    private final Provider<SearchPresenter> searchPresenterProvider;

    public SearchResultsFactory(AppModule module, Provider<SearchPresenter> searchPresenterProvider) {
        this.module = module;
        this.searchPresenterProvider = searchPresenterProvider;
    }

    @Override
    public SearchResults get() {
        return provideSearchResults(module, searchPresenterProvider.get());
    }

    /**
     * The module returns its argument, so this check fails with NullPointerException exactly when
     * the provider gives a null presenter.
     */
    public static SearchResults provideSearchResults(AppModule instance,
            SearchPresenter searchPresenter) {
        return Preconditions.checkNotNull(instance.provideSearchResults(searchPresenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
