package com.ralsavia.paperlitsp.issues;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.service.CoreService;
import com.ralsavia.paperlitsp.purchase.PurchaseSync;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.List;

/**
 * The server-side state of the issues: the user's transactions held by the app services (the
 * last ones known when offline) and the issues stored on the device.
 */
public class IssueDataSource {
    private final ApiClient api;
    private final AppConfiguration configuration;
    private final CoreService core;
    private final ReaderModel archive;
    private final Handler main = new Handler(Looper.getMainLooper());

    public IssueDataSource(ApiClient api, AppConfiguration configuration, CoreService core, ReaderModel archive) {
        this.api = api;
        this.configuration = configuration;
        this.core = core;
        this.archive = archive;
    }

    /**
     * Asks the server for the transactions (blocking) and keeps them.
     */
    public PurchasedTransactionList loadTransactions() {
        try {
            core.setTransactions(api.restorePurchases());
        } catch (Exception e) {
            Logger.logError("IssueDataSource.loadTransactions - " + e.getMessage());
        }
        return core.getTransactions();
    }

    /**
     * Updates the purchase and download state of the callback's issues, then tells it, on the
     * main thread.
     */
    public void refresh(final IssueListCallback callback) {
        archive.loadArchive(result -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final PurchasedTransactionList transactions = loadTransactions();
            main.post(() -> {
                List<IssueModel> issues = callback.getIssues();
                new PurchaseSync(configuration, transactions).markPurchased(issues);
                for (IssueModel issue : issues) {
                    IssueStatus status = issue.getStatus() == IssueStatus.ARCHIVED ? IssueStatus.AVAILABLE : issue.getStatus();
                    for (PPArchivedIssue stored : (List<PPArchivedIssue>) result) {
                        if (stored.getPublicationId().equals(issue.getPublicationId()) && stored.getIssueId().equals(issue.getIssueId())) {
                            status = stored.isWaiting() ? IssueStatus.DOWNLOADING : IssueStatus.ARCHIVED;
                        }
                    }
                    issue.setStatus(status);
                }
                callback.onIssuesChanged();
            });
        }), null);
    }
}
