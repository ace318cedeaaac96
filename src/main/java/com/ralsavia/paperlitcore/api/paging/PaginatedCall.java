/*
 * Runs one page request: it executes the listener's request for its start index, runs the onLoaded
 * hook, then counts the page and reports it to the caller.
 */
package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonModel;

/**
 * Loads one page and reports it to the caller.
 */
public class PaginatedCall<T extends JsonModel> implements Runnable {
    protected final PaginatedApiCaller<T> caller;
    protected final PaginationListener<T> listener;
    private final int startIndex;

    public PaginatedCall(PaginatedApiCaller<T> caller, PaginationListener<T> listener, int startIndex) {
        this.caller = caller;
        this.listener = listener;
        this.startIndex = startIndex;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            T result = (T) listener.createPageRequest(startIndex).execute();
            // The hook runs before the count goes up, so InitialCall sets the total before the
            // first page is counted and reported.
            onLoaded(result);
            caller.incrementCompleted();
            caller.onPageResult(result, startIndex);
        } catch (Exception e) {
            caller.onError(e);
        }
    }

    /**
     * Runs before the page is reported.
     */
    protected void onLoaded(T result) {
    }
}
