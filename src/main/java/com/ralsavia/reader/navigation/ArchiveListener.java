package com.ralsavia.reader.navigation;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Opens the app's screens: the readers, the archive, channels, sections and account pages.
 */
public interface ArchiveListener {
    /**
     * Readies the reader screen; called before the other reader calls.
     */
    void prepareReader(FragmentActivity activity);

    void openSettings(FragmentActivity activity);

    void openChannel(FragmentActivity activity, int channelId, String channelName);

    void openSection(FragmentActivity activity, String title, String url);

    void openAccount(FragmentActivity activity);

    void openSubscriptions(FragmentActivity activity);

    void openCoupons(FragmentActivity activity);

    void openSso();

    void openSearch(FragmentActivity activity);

    void openIssue(FragmentActivity activity, IssueModel issue, int page);

    void openIssue(FragmentActivity activity, IssueModel issue, int page, String transactionId);

    void openIssueFromUri(FragmentActivity activity, String uri, String title, String subtitle, String price,
            String currency, String extra, String id, String code, String publicationId, String directory,
            String issueNumber);

    /**
     * Tells which issue a reader shows.
     */
    void notifyIssue(Activity activity, PPIssue issue);
}
