/*
 * Static setters that assign SearchFragment's package-visible searchService and configuration
 * fields from outside; the private constructor prevents instances.
 */
package com.ralsavia.readers.search;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class SearchFragmentInjector {

    private SearchFragmentInjector() {
    }

    public static void setSearchService(SearchFragment target, SearchResults value) {
        target.searchService = value;
    }

    public static void setConfiguration(SearchFragment target, AppConfiguration value) {
        target.configuration = value;
    }
}
