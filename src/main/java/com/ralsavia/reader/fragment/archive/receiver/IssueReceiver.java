/*
 * Receives broadcast issues and passes them to an IssueListener, queueing them while the receiver
 * is not ready. setReady(true) flushes the queue, and broadcasts received after that are delivered
 * directly.
 */
package com.ralsavia.reader.fragment.archive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.fragment.archive.IssueListener;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;

public class IssueReceiver extends BroadcastReceiver {
    private IssueListener listener;
    private boolean ready;
    private ArrayList<PPArchivedIssue> pending;

    public IssueReceiver(IssueListener listener) {
        super();
        this.ready = false;
        this.listener = listener;
        this.pending = new ArrayList<PPArchivedIssue>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without this parcelable extra yields null and is ignored.
        PPArchivedIssue issue = intent.getParcelableExtra("PPArchivedIssue.intent.key");
        if (issue != null) {
            if (this.ready) {
                listener.onIssueReceived(issue);
            } else {
                pending.add(issue);
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;

        // deliver issues queued while not ready
        if (ready) {
            // Drains the queue from the end, so issues queued as A, B, C are delivered as C, B, A.
            while (pending.size() > 0) {
                listener.onIssueReceived(pending.remove(pending.size() - 1));
            }
        }
    }
}
