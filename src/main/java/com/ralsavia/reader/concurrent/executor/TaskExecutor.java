package com.ralsavia.reader.concurrent.executor;

/**
 * Runs tasks off the UI thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);

    /**
     * The same as execute.
     */
    default void post(Runnable task) {
        execute(task);
    }
}
