/*
 * Runs a series of paged API calls on a thread pool and reports each page to a PaginationListener.
 * start creates the pool and submits an InitialCall. Calls then feed back through setTotalCount,
 * setPendingCalls, incrementCompleted and onPageResult. Each page result either ends the run,
 * calling onComplete once and shutting the pool down, or submits the next pending call if there is
 * one. Pending calls therefore start one per finished page.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.api.paging.InitialCall;
import com.ralsavia.paperlitcore.api.paging.PaginatedCall;
import com.ralsavia.paperlitcore.api.paging.PaginationListener;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PaginatedApiCaller<ApiCallResultType extends JsonModel> {

    /**
     * Completion relies on incrementCompleted being called for each page; onPageResult reads the
     * count but never raises it.
     */
    private volatile AtomicInteger completedCount = new AtomicInteger(0);
    private int totalCount = 0;
    private ThreadPoolExecutor executor;
    private PaginationListener<ApiCallResultType> callback;
    private ArrayList<PaginatedCall> pendingCalls;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum size are both three threads per processor, so 12 on a four-core device;
     * with the unbounded queue the pool never grows past core size.
     */
    private static final int corePoolSize = cpuCount * 3;
    private static final int maxPoolSize = cpuCount * 3;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;


    public PaginatedApiCaller(final PaginationListener<ApiCallResultType> callback) {
        this.callback = callback;
    }

    public void start() {
        // execute needs this executor, so start must run first; each call to start replaces the
        // executor with a new pool.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, keepAliveUnit, new LinkedBlockingQueue<Runnable>());
        execute(new InitialCall(this, callback));
    }

    public void execute(final PaginatedCall<ApiCallResultType> paginatedCall) {
        executor.execute(paginatedCall);
    }

    public void onPageResult(final ApiCallResultType result, final int startIndex) {
        final int currentCompletedCount = completedCount.get();
        Logger.logDebug("PaginatedApiCaller - "
                + " - Call made. Start index: " + startIndex
                + ". Completed: " + currentCompletedCount + " of " + totalCount);
        callback.onPageLoaded(result, startIndex, currentCompletedCount, totalCount);
        scheduleNext();
    }

    private synchronized void scheduleNext() {
        // While totalCount is still 0, the first result completes the run. Pages finishing
        // together take turns here, and only the first to see the count complete reports it.
        if (completedCount.get() >= totalCount && !executor.isShutdown()) {
            callback.onComplete();
            executor.shutdown();
        } else {
            if (pendingCalls != null && !pendingCalls.isEmpty()) {
                // Taking from the head runs pending calls in list order.
                executor.execute(pendingCalls.remove(0));
            }
        }
    }

    public void cancel(){
        // The listener receives an error with a null exception before the pool is stopped;
        // shutdownNow interrupts running calls and drops queued ones.
        callback.onError(null);
        if(isRunning()) {
            executor.shutdownNow();
        }
    }

    private boolean isRunning(){
        return executor != null && !executor.isShutdown()&& !executor.isTerminated()&& !executor.isTerminating();
    }

    public void onError(final Exception exception) {
        // Only forwards the exception; the pool keeps running.
        callback.onError(exception);
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    public void setPendingCalls(ArrayList<PaginatedCall> calls) {
        this.pendingCalls = calls;
    }

    public void incrementCompleted() {
        completedCount.incrementAndGet();
    }
}
