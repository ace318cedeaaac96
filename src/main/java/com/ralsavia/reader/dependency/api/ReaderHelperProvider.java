package com.ralsavia.reader.dependency.api;

import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the process-wide background executor.
 */
public class ReaderHelperProvider {
    private static TaskExecutor executor;

    public static synchronized TaskExecutor get() {
        if (executor == null) {
            final ExecutorService pool = Executors.newCachedThreadPool();
            executor = pool::execute;
        }
        return executor;
    }
}
