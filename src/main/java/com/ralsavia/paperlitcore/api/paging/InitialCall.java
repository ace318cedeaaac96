package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;

/**
 * Loads the first page, learns the total from it and queues the other pages: as many as the pool
 * runs at once are started, the rest wait in the caller.
 */
public class InitialCall<T extends JsonModel> extends PaginatedCall<T> {

    public InitialCall(PaginatedApiCaller<T> caller, PaginationListener<T> listener) {
        super(caller, listener, 0);
    }

    @Override
    protected void onLoaded(T firstPage) {
        int pageSize = listener.getPageSize();
        int totalItems = listener.getTotalItems(firstPage);
        ArrayList<PaginatedCall> calls = new ArrayList<>();
        for (int start = pageSize; start < totalItems; start += pageSize) {
            calls.add(new PaginatedCall<>(caller, listener, start));
        }
        caller.setTotalCount(calls.size() + 1);
        ArrayList<PaginatedCall> started = new ArrayList<>();
        while (!calls.isEmpty() && started.size() < caller.getMaxPoolSize()) {
            started.add(calls.remove(0));
        }
        caller.setPendingCalls(calls);
        for (PaginatedCall call : started) {
            caller.execute(call);
        }
    }
}
