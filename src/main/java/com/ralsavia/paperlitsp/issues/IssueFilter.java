package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.purchase.PurchaseSync;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts out which issues the user may read: it marks the owned issues purchased and the
 * downloaded ones archived, and keeps the free and owned ones as available.
 */
public class IssueFilter {
    private final PurchaseSync purchases;
    private final List<IssueModel> available = new ArrayList<>();

    public IssueFilter(AppConfiguration configuration, PurchasedTransactionList transactions) {
        purchases = new PurchaseSync(configuration, transactions);
    }

    public void filter(List<IssueModel> issues, List<IssueModel> archivedIssues) {
        available.clear();
        purchases.markPurchased(issues);
        for (IssueModel issue : issues) {
            if (archivedIssues != null && archivedIssues.contains(issue)) {
                issue.setStatus(IssueStatus.ARCHIVED);
            }
            if (issue.getAccessType().isFree()) {
                available.add(issue);
            }
        }
    }

    public List<IssueModel> getAvailableIssues() {
        return available;
    }
}
