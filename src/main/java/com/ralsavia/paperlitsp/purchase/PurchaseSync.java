package com.ralsavia.paperlitsp.purchase;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;

import java.util.List;

/**
 * Brings the issues' purchase state in line with the user's transactions: an issue is owned when
 * a transaction holds its product or one of the configured subscription products.
 */
public class PurchaseSync {
    private final AppConfiguration configuration;
    private final PurchasedTransactionList transactions;

    public PurchaseSync(AppConfiguration configuration, PurchasedTransactionList transactions) {
        this.configuration = configuration;
        this.transactions = transactions;
    }

    public boolean owns(IssueModel issue) {
        List<String> subscriptions = configuration.getSubscriptionSkus();
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            for (String sku : transaction.getSkus()) {
                if (sku.equals(issue.getProductId()) || subscriptions.contains(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the owned paid issues purchased.
     */
    public void markPurchased(List<IssueModel> issues) {
        for (IssueModel issue : issues) {
            if (issue instanceof IssueModelImpl && !issue.getAccessType().isFree() && owns(issue)) {
                ((IssueModelImpl) issue).setAccessType(AccessType.PURCHASED);
            }
        }
    }

    /**
     * Marks the owned issues purchased; of the downloaded issues the server no longer lists, those
     * neither free nor owned leave the list.
     */
    public void sync(List<IssueModel> issues, List<IssueModel> archivedNotRemote) {
        markPurchased(issues);
        for (IssueModel issue : archivedNotRemote) {
            if (!issue.getAccessType().isFree()) {
                issues.remove(issue);
            }
        }
    }
}
