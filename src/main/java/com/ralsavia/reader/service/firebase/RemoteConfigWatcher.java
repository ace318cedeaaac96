/*
 * Keeps one process-wide map of remote values, filled by update, which then sends a local
 * broadcast. Each watcher listens for that broadcast while started and reads only its own key from
 * the shared map. Access to the map locks on it, and the callback always runs on the main thread.
 */
package com.ralsavia.reader.service.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers one key of the app's remote configuration to a callback: the current value on start()
 * and again after every "FirebaseService.configurationUpdate" broadcast, until stop().
 */
public class RemoteConfigWatcher {
    public static final String UPDATE_ACTION = "FirebaseService.configurationUpdate";

    /**
     * Shared by every watcher; update overwrites keys but never removes them.
     */
    private static final Map<String, Object> values = new HashMap<>();

    private final String key;
    private final Context owner;
    private final RemoteConfigCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliver();
        }
    };
    /**
     * Prevents registering the receiver twice. It is checked again inside the posted runnable, so
     * a delivery that lands after stop is dropped.
     */
    private boolean started;

    public RemoteConfigWatcher(String key, Context owner, RemoteConfigCallback callback) {
        this.key = key;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Stores the values received from the remote configuration and tells every watcher.
     */
    public static void update(Context context, Map<String, Object> remoteValues) {
        synchronized (values) {
            values.putAll(remoteValues);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(UPDATE_ACTION));
    }

    public void start() {
        if (!started) {
            started = true;
            LocalBroadcastManager.getInstance(owner).registerReceiver(receiver, new IntentFilter(UPDATE_ACTION));
        }
        // Runs on every start call, even when already started, so a second start repeats the
        // callback.
        deliver();
    }

    public void stop() {
        if (started) {
            started = false;
            LocalBroadcastManager.getInstance(owner).unregisterReceiver(receiver);
        }
    }

    private void deliver() {
        final Object value;
        synchronized (values) {
            value = values.get(key);
        }
        // A key with no stored value gives no callback; the first update that sets it triggers
        // delivery.
        if (value == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.onValueChanged(value);
                }
            }
        });
    }
}
