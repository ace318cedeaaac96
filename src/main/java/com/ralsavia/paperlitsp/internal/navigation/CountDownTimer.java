/*
 * Runs one delayed callback on the main looper: start posts the fire task, cancel removes it, and
 * the task calls whichever listener is set when it runs.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timeout: tells its listener on the main thread once the time has passed, unless
 * cancelled first.
 */
public class CountDownTimer {

    public interface TimeoutListener {
        void onTimeout(CountDownTimer timer);
    }

    private final long millis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeoutListener listener;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            TimeoutListener current = listener;
            if (current != null) {
                current.onTimeout(CountDownTimer.this);
            }
        }
    };

    public CountDownTimer(long millis) {
        this.millis = millis;
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void removeListener(TimeoutListener listener) {
        // Clears only when the given listener is the current one, so removing a listener that was
        // already replaced keeps the newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void start() {
        // Removing any pending post first makes start restart the countdown: with millis 1000,
        // start at 0 ms and again at 400 ms fires once, at about 1400 ms.
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, millis);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
    }
}
