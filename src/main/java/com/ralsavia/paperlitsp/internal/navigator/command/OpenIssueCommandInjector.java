/*
 * Static setters for an OpenIssueCommand's package-private presenter, reader, model factory and
 * billing service fields. Each must be set before execute, which uses the presenter, reader and
 * factory without null checks.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitsp.domain.interactor.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelFactory;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenIssueCommandInjector {
    public static void injectReader(OpenIssueCommand command, ArchiveListener reader) {
        command.reader = reader;
    }

    public static void injectIssueModelFactory(OpenIssueCommand command, IssueModelFactory issueModelFactory) {
        command.issueModelFactory = issueModelFactory;
    }

    public static void injectBillingService(OpenIssueCommand command, BillingService billingService) {
        command.billingService = billingService;
    }

    /**
     * The presenter is needed only outside a ReaderHost, where execute calls loadIssue.
     */
    public static void injectPresenter(OpenIssueCommand command, IssuePresenter presenter) {
        command.presenter = presenter;
    }
}
