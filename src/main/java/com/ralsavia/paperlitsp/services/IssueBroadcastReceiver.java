package com.ralsavia.paperlitsp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * The app's reaction to the archive's news: when an issue finished downloading or issues were
 * deleted, it asks the issue lists to update their archive state
 * ("SPArchiveRequestReceiver.updateIntent").
 */
public class IssueBroadcastReceiver extends BroadcastReceiver {
    private static final IssueBroadcastReceiver SHARED = new IssueBroadcastReceiver();

    public static IssueBroadcastReceiver create() {
        return new IssueBroadcastReceiver();
    }

    public static IssueBroadcastReceiver get() {
        return SHARED;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PPArchivedIssue issue = intent.getParcelableExtra("PPArchivedIssue.intent.key");
        if (issue == null || !issue.isWaiting()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPArchiveRequestReceiver.updateIntent"));
        }
    }
}
