/*
 * Resumes reading the last issue that the app configuration records for the current display
 * metrics and orientation, at the page stored for that issue in CurrentPageDatabase. When no
 * publication id is recorded, it runs the OPENLATESTISSUE command instead. Both paths build a
 * ralsavia URI, turn it into a command through UriCommandParser and execute that command at once.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitsp.data.issues.IssueLoader;
import com.ralsavia.paperlitsp.data.issues.IssueRepository;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.internal.navigator.UriCommandParser;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.util.CurrentPageDatabase;

import java.net.URISyntaxException;

public class OpenLastIssueCommand extends NavigatorCommand {

    OpenLastIssueCommand(FragmentActivity activity, String action) {
        super(activity, action);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        // getLastIssue is evaluated here and again inside openLastReadIssue, each time from the
        // current display state; configuration must be set and must return a non-null Issue.
        if(hasLastIssue()) {
            openLastReadIssue();
        } else {
            openLatestIssue();
        }
    }

    private void openLatestIssue() {
        try {
            UriCommandParser.create(activity, String.format("ralsavia://OPENLATESTISSUE")).createCommand().execute();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private boolean hasLastIssue() {
        return getLastIssue().getPublicationId() != null;
    }

    private void openLastReadIssue() {
        final Issue lastIssue = getLastIssue();
        final CurrentPageDatabase pageDatabase = new CurrentPageDatabase();
        final int currentPage = pageDatabase.getCurrentPage(lastIssue.getIssueId(), lastIssue.getPublicationId());
        try {
            UriCommandParser.create(activity, String.format("ralsavia://READ/%s/%s/%s", lastIssue.getPublicationId(), lastIssue.getIssueId(), currentPage)).createCommand().execute();
        } catch (URISyntaxException e) {
            // A malformed URI is only printed, so nothing opens and execute returns normally.
            e.printStackTrace();
        }
    }

    private Issue getLastIssue() {
        DisplayMetrics current = DisplayUtils.getInstance().getDisplayMetrics();
        DisplayUtils.Orientation currentOrientation = DisplayUtils.getOrientation();
        return configuration.getLastIssue(current, currentOrientation);
    }

    ArchiveListener reader;

    AppConfiguration configuration;

    IssueRepository issueRepository;

    IssueLoader issueLoader;
}
