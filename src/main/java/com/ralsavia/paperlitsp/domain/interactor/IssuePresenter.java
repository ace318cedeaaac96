package com.ralsavia.paperlitsp.domain.interactor;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Looks an issue up on the app services, with the publication's issues stored on the device.
 * The listener hears of a found issue, then of the end, on the main thread.
 */
public class IssuePresenter {
    private final ApiClient api;
    private final ReaderModel archive;
    private final Handler main = new Handler(Looper.getMainLooper());

    public IssuePresenter(ApiClient api, ReaderModel archive) {
        this.api = api;
        this.archive = archive;
    }

    /**
     * The arguments are the READ command's path segments 1 and 2 (publication id and issue id);
     * a missing one is the literal "NULL".
     */
    public void loadIssue(String issueId, String issueCode, final IssueLoadCallbacks.Listener listener) {
        final String publicationId = "NULL".equals(issueId) ? null : issueId;
        final String id = "NULL".equals(issueCode) ? null : issueCode;
        if (id == null) {
            listener.onComplete();
            return;
        }
        archive.loadArchive(result -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            IssueList found = null;
            try {
                found = api.findIssue(publicationId, id);
            } catch (Exception e) {
                Logger.logError("IssuePresenter.loadIssue - " + e.getMessage());
            }
            final IssueList issues = found;
            main.post(() -> {
                if (issues != null && !issues.isEmpty()) {
                    listener.onIssueLoaded(publicationId != null ? publicationId : issues.get(0).getPublicationId(),
                            issues, (List<PPArchivedIssue>) result);
                }
                listener.onComplete();
            });
        }), publicationId != null ? new ArrayList<>(Collections.singletonList(publicationId)) : null);
    }
}
