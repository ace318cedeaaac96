/*
 * Registers one IssueBroadcastReceiver with the app-wide LocalBroadcastManager for the
 * issue-downloaded and issue-archived-or-deleted actions, and removes it again in stop.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.services.IssueBroadcastReceiver;

public class BroadcastRegistrar {

    LocalBroadcastManager localBroadcastManager;
    private IssueBroadcastReceiver currentReceiver;

    public BroadcastRegistrar(Context applicationContext) {
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
    }

    public void start() {
        registerReceivers();
    }

    /**
     * A fresh receiver is created on each call and registered under two filters; currentReceiver
     * keeps only the latest one.
     */
    private void registerReceivers() {
        currentReceiver = IssueBroadcastReceiver.create();
        localBroadcastManager.registerReceiver(currentReceiver, new IntentFilter(
            "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        localBroadcastManager.registerReceiver(currentReceiver, new IntentFilter(
            "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    /**
     * Method to unregister app broadcast receivers.
     */
    public void stop() {
        if (currentReceiver != null) {
            // One unregister call removes the receiver from both filters it was registered under.
            localBroadcastManager.unregisterReceiver(currentReceiver);
            currentReceiver = null;
        }
    }
}
