/*
 * Loads the issues of the session's current category and, once the loader reports them loaded,
 * opens the first one at page 0. It does this by building a READ URI and executing the command
 * that UriCommandParser makes from it. session and issueLoader must be set before execute.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.errors.LoadError;
import com.ralsavia.paperlitcore.session.SessionManager;
import com.ralsavia.paperlitsp.data.issues.IssueLoader;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.internal.navigator.UriCommandParser;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.navigation.ArchiveListener;

import java.net.URISyntaxException;
import java.util.List;

public class OpenLatestIssueCommand extends NavigatorCommand {

    OpenLatestIssueCommand(FragmentActivity activity, String action) {
        super(activity, action);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        openFirstIssue();
    }

    private void openFirstIssue() {
        // The callback ignores start, update, finish and failure reports, so only onIssuesLoaded
        // leads to navigation, and a failed load opens nothing.
        issueLoader.loadIssues(session.getCurrentCategory().getId(), new IssueLoader.Callback() {
            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onIssuesUpdated(String categoryId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {

            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFailed(LoadError exception) {
            }

            @Override
            public void onIssuesLoaded(String categoryId, IssueList issueList, List<PPArchivedIssue> archivedIssues) {
                // Index 0 is taken as the issue to open, so the list must hold at least one issue.
                final Issue issue = issueList.get(0);
                try {
                    UriCommandParser.create(activity, String.format("ralsavia://READ/%s/%s/%s", issue.getPublicationId(), issue.getIssueId(), 0)).createCommand().execute();
                } catch (URISyntaxException e) {
                    // A URI syntax error is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    SessionManager session;

    ArchiveListener reader;

    IssueLoader issueLoader;
}
