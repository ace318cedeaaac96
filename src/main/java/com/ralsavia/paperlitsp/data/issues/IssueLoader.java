/*
 * Resolves the publication to load, loads the device's stored issues for it from the reader model,
 * then runs a paginated request whose pages go to a Pages listener. Pages posts every result to
 * the main thread, keeps the pages by start index, and rebuilds the list from index 0 each time a
 * page lands. Its three flags order the callbacks: onIssuesLoaded comes once and before any
 * onIssuesUpdated, and onLoadFinished comes at most once.
 */
package com.ralsavia.paperlitsp.data.issues;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.ApiRequest;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.paging.PaginationListener;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.errors.LoadError;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.reader.ReaderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Loads the issue list of a category (a publication; the first configured one when the id is
 * null) page by page from the app services, with the issues stored on the device. Callbacks come
 * on the main thread: the first page as loaded, each further page as an update of the whole list.
 */
public class IssueLoader {

    public interface Callback {
        void onLoadStarted();

        void onIssuesLoaded(String categoryId, IssueList issues, List<PPArchivedIssue> archivedIssues);

        void onIssuesUpdated(String categoryId, IssueList issues, List<PPArchivedIssue> archivedIssues);

        void onLoadFailed(LoadError error);

        void onLoadFinished();
    }

    private final ApiClient api;
    private final AppConfiguration configuration;
    private final ReaderModel archive;
    private final Handler main = new Handler(Looper.getMainLooper());

    public IssueLoader(ApiClient api, AppConfiguration configuration, ReaderModel archive) {
        this.api = api;
        this.configuration = configuration;
        this.archive = archive;
    }

    public void loadIssues(String categoryId, final Callback callback) {
        callback.onLoadStarted();
        List<String> publications = configuration.getPublicationIds();
        // An explicit id wins; otherwise the first configured publication is used, so a null id
        // with ["a", "b"] gives "a". A missing or empty list leaves the id null.
        final String id = categoryId != null ? categoryId
                : publications != null && !publications.isEmpty() ? publications.get(0) : null;
        // Without an id the load ends at once with a failure and then the finish, and no issues
        // callback is made.
        if (id == null) {
            callback.onLoadFailed(new LoadError("No publication to load", null));
            callback.onLoadFinished();
            return;
        }
        // The stored issues for just this publication are loaded first, and their list is handed
        // unchanged to every issues callback of this load.
        archive.loadArchive(result -> new PaginatedApiCaller<>(new Pages(id, (List<PPArchivedIssue>) result, callback)).start(),
                new ArrayList<>(Collections.singletonList(id)));
    }

    /** Gathers the pages in order and reports the list once its first page is there. */
    private class Pages implements PaginationListener<IssueList> {
        private final String id;
        private final List<PPArchivedIssue> archived;
        private final Callback callback;
        /**
         * Pages are keyed by start index so the list can be rebuilt in order, whatever order the
         * pages arrive in.
         */
        private final TreeMap<Integer, IssueList> pages = new TreeMap<>();
        /**
         * loaded means the first delivery happened. complete means the caller reported the end.
         * finished means onLoadFinished was sent, after which nothing more is delivered.
         */
        private boolean loaded, complete, finished;

        Pages(String id, List<PPArchivedIssue> archived, Callback callback) {
            this.id = id;
            this.archived = archived;
            this.callback = callback;
        }

        @Override
        public ApiRequest createPageRequest(int startIndex) {
            return api.issuesRequest(id, startIndex);
        }

        @Override
        public int getPageSize() {
            return ApiClient.PAGE_SIZE;
        }

        @Override
        public int getTotalItems(IssueList firstPage) {
            return firstPage.getTotal();
        }

        @Override
        public void onPageLoaded(final IssueList result, final int startIndex, int completedCount, int totalCount) {
            main.post(() -> {
                pages.put(startIndex, result);
                // Later pages are kept but not reported until page 0 is there.
                if (!finished && pages.containsKey(0)) {
                    deliver();
                }
            });
        }

        @Override
        public void onComplete() {
            main.post(() -> {
                complete = true;
                // If the first page has not been delivered yet, deliver() finishes the load
                // instead.
                if (loaded && !finished) {
                    finished = true;
                    callback.onLoadFinished();
                }
            });
        }

        @Override
        public void onError(final Exception e) {
            main.post(() -> {
                if (!finished) {
                    finished = true;
                    // A null exception is reported as cancelled.
                    callback.onLoadFailed(new LoadError("Unable to load the issues: " + (e != null ? e.getMessage() : "cancelled"), e));
                    callback.onLoadFinished();
                }
            });
        }

        // Runs on the main thread once the first page is there.
        private void deliver() {
            IssueList issues = new IssueList();
            // Walks the contiguous pages from 0, stepping by each page's size. With pages at 0 (20
            // issues), 20 (20 issues) and 60, the list holds 40 issues and stops at the gap at 40.
            // An empty page stops the walk, since a step of zero would revisit the same start.
            for (int start = 0; pages.containsKey(start) && pages.get(start).size() > 0; start += pages.get(start).size()) {
                issues.append(pages.get(start));
            }
            if (loaded) {
                callback.onIssuesUpdated(id, issues, archived);
                return;
            }
            loaded = true;
            // An empty first result counts as a failure. onError posts it, so it runs after this
            // call returns.
            if (issues.isEmpty()) {
                onError(new Exception("no issues"));
                return;
            }
            callback.onIssuesLoaded(id, issues, archived);
            // Paging may have ended before the first page reached the main thread; in that case
            // the load finishes here.
            if (complete) {
                finished = true;
                callback.onLoadFinished();
            }
        }
    }
}
