package com.ralsavia.paperlitcore.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.archive.ArchiveSource;

/**
 * Passes the reader's "went online" news on to the home screen, which reloads what it could not
 * load offline.
 */
public class ConnectionManager {
    static final String ACTION_WENT_ONLINE = "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline";
    static final String ACTION_APP_WENT_ONLINE = "PPNativeHomeActivity.appwentonline";

    private ConnectionManager() {
    }

    /**
     * The archive needs no resync here: its downloads are local.
     */
    public static ConnectionManager create(Context app, ArchiveSource archiveSource) {
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        ConnectionManager manager = new ConnectionManager();
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.sendBroadcast(new Intent(ACTION_APP_WENT_ONLINE));
            }
        }, new IntentFilter(ACTION_WENT_ONLINE));
        return manager;
    }
}
