package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.ApiRequest;

/**
 * Builds the page requests of a paginated call and receives its pages.
 */
public interface PaginationListener<T> {

    /**
     * The request for the page that starts at the given item index.
     */
    ApiRequest createPageRequest(int startIndex);

    int getPageSize();

    /**
     * The number of items of the whole list, read from the first page.
     */
    int getTotalItems(T firstPage);

    void onPageLoaded(T result, int startIndex, int completedCount, int totalCount);

    void onComplete();

    /**
     * Called with null when the run is cancelled.
     */
    void onError(Exception e);
}
