/*
 * Listens for broadcasts about a stored issue and updates the matching entries of the list the
 * provider now shows. Once a download has finished, it also reports it to the app services on a
 * background thread.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * When an issue of the shown list is stored on the device, marks it downloading or archived and,
 * once its download is complete, reports it to the app services.
 */
public class IssueDownloadReceiver extends BroadcastReceiver {
    private final IssueListProvider provider;
    private final FirebaseApi api;

    public IssueDownloadReceiver(IssueListProvider provider, FirebaseApi api, ReaderHelper issueStore) {
        this.provider = provider;
        this.api = api;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra is ignored.
        final PPArchivedIssue stored = intent.getParcelableExtra("PPArchivedIssue.intent.key");
        if (stored == null) {
            return;
        }
        for (IssueModel issue : provider.provideIssues()) {
            // An entry matches only when both the publication id and the issue id are equal; the
            // loop does not stop at the first match, so every equal entry is updated.
            if (stored.getPublicationId().equals(issue.getPublicationId()) && stored.getIssueId().equals(issue.getIssueId())) {
                // A waiting stored issue is still downloading; otherwise it is on the device.
                issue.setStatus(stored.isWaiting() ? IssueStatus.DOWNLOADING : IssueStatus.ARCHIVED);
                if (!stored.isWaiting()) {
                    // The report runs on the thread pool, off the thread that runs onReceive, and
                    // once for each matching entry.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> api.reportDownload(stored.getPublicationId(), stored.getIssueId()));
                }
            }
        }
    }
}
