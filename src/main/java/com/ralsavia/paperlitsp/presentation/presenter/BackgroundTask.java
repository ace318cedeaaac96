/*
 * Calls share one worker thread, so they queue and run one at a time in the order given. The
 * result then goes to onResult, or a thrown Exception goes to onError, and either one is posted to
 * the main looper.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Runs the presenters' server calls off the UI thread and answers on the main thread. */
final class BackgroundTask {
    /**
     * With a single thread, a slow call holds back every later call from any presenter.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BackgroundTask() {
    }

    static <T> void run(Callable<T> call, Consumer<T> onResult, Consumer<Exception> onError) {
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                MAIN.post(() -> onResult.accept(result));
            } catch (Exception e) {
                MAIN.post(() -> onError.accept(e));
            }
        });
    }
}
