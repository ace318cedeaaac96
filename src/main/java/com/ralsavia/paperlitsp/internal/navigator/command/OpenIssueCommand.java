/*
 * Opens the issue named in the URI path, either in the reader already showing it or after loading
 * it. The constructor injects dependencies and parses the ids and position once, before execute
 * runs. Inside a ReaderHost, execute reopens the current issue only when both ids match it;
 * elsewhere it asks IssuePresenter to load the issue and continues in onIssueLoaded. A free issue
 * opens in the reader at the parsed position. A paid one hides home loading, then goes to
 * BillingPurchaseHandler to restore purchases when consumable, or else opens from its URI with its
 * full metadata.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.domain.IssueSource;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoadCallbacks;
import com.ralsavia.paperlitsp.domain.interactor.IssuePresenter;
import com.ralsavia.paperlitsp.internal.navigation.BillingPurchaseHandler;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelFactory;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.readers.ReaderHost;

import java.util.List;

/**
 * Opens an issue named by path segments 1 (publication id), 2 (issue id) and 3 (position), as
 * "ralsavia://READ/pub/issue/5" gives them. Example: [x, 123, AB, 5] gives "123", "AB" and 5.
 */
public class OpenIssueCommand extends NavigatorCommand
        implements IssueLoadCallbacks.Listener {
    public OpenIssueCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
        DependencyInjector.inject(this);

        activity2 = activity;
        issueId = parseIssueId();
        issueCode = parseIssueCode();
        position = parsePosition();
    }

    IssuePresenter presenter;

    ArchiveListener reader;

    IssueModelFactory issueModelFactory;

    BillingService billingService;

    private FragmentActivity activity2;
    private String issueId;
    private String issueCode;
    private int position;

    private String parseIssueId() {
        List<String> pathSegments = getPathSegments();
        // A missing segment becomes the four-letter string "NULL", not a null reference; e.g. [x]
        // gives issue id "NULL".
        if (!hasIdSegment(pathSegments)) return "NULL";
        return pathSegments.get(1);
    }

    private boolean hasIdSegment(List<String> pathSegments) {
        return pathSegments.size() > 1;
    }

    private String parseIssueCode() {
        List<String> pathSegments = getPathSegments();
        // Same rule as the id: [x, 123] gives issue code "NULL".
        if (!hasCodeSegment(pathSegments)) return "NULL";
        return pathSegments.get(2);
    }

    private boolean hasCodeSegment(List<String> pathSegments) {
        return pathSegments.size() > 2;
    }

    private int parsePosition() {
        List<String> pathSegments = getPathSegments();
        // With no position segment, or an empty or non-numeric one, the position is 0.
        if (!hasPositionSegment(pathSegments)) return 0;
        try {
            // Values outside the int range also fall back to 0, because valueOf throws
            // NumberFormatException for them.
            return Integer.valueOf(pathSegments.get(3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean hasPositionSegment(List<String> pathSegments) {
        return pathSegments.size() > 3;
    }

    @Override
    public void execute() {
        if (isReaderActive()) {
            PPIssue currentIssue = currentIssue();
            // When either id differs, nothing happens: no load starts for another issue while a
            // reader is showing.
            if (currentIssue.getPublicationId().equals(issueId) &&
                    currentIssue.getIssueId().equals(issueCode)) {
                // The current issue is rebuilt as an IssueModel and reopened at the parsed
                // position.
                openInReader(issueModelFactory.fromIssue(currentIssue));
            }
        } else {
            // Passes this command as listener; opening continues in onIssueLoaded.
            presenter.loadIssue(issueId, issueCode, this);
        }
    }

    private PPIssue currentIssue() {
        return ((ReaderHost) activity2).getIssue();
    }

    private boolean isReaderActive() {
        return activity2 instanceof ReaderHost;
    }

    private void openIssue(String publicationId, IssueSource issueSource,
                           List<PPArchivedIssue> cachedIssues) {
        // Only the first entry of the issue source is used.
        IssueModel issue = issueModelFactory.create(publicationId,
                issueSource.get(0), cachedIssues);
        if (issue.getAccessType().isFree()) {
            openInReader(issue);
        } else {
            // Home loading is hidden here only for paid issues; free ones go straight to the
            // reader.
            if (activity2 instanceof PPNativeHomeActivity){
                ((PPNativeHomeActivity) activity2).hideLoadingAndUnregister();
            }
            routeIssue(issue);
        }
    }

    private void routeIssue(IssueModel issue) {
        if (issue.getAccessType().equals(AccessType.CONSUMABLE)) {
            BillingPurchaseHandler handler =
                    new BillingPurchaseHandler(activity2, issue);
            handler.restorePurchases();
        } else {
            // Paid non-consumable issues ignore the parsed position and open from their URI, with
            // title, price and a storage directory resolved by AppPaths.
            reader.openIssueFromUri(activity2,
                    issue.getUri().toString(), issue.getTitle(),
                    issue.getSubtitle(), issue.getPrice(),
                    issue.getCurrency(), "", issue.getId(),
                    issue.getCode(), issue.getPublicationId(),
                    AppPaths.resolve(issue.getDirectory()),
                    issue.getIssueNumber());
        }
    }

    private void openInReader(IssueModel issue) {
        reader.openIssue(activity2, issue, position);
    }

    @Override
    public void onIssueLoaded(String publicationId, IssueSource issueSource,
                              List<PPArchivedIssue> cachedIssues) {
        openIssue(publicationId, issueSource, cachedIssues);
    }

    @Override
    public void onComplete() {
    }
}
