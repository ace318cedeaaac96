/*
 * Twelve static setters, each assigning one dependency straight to a
 * MainPublicationIssueSelectionFragment field with no null check, so a later call replaces the
 * earlier value. They have to run before the fragment reads these fields. Several field names
 * differ from their types, as noted at those setters.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.issues.IssueDataSource;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.component.LoaderComponent;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Sets MainPublicationIssueSelectionFragment's package-private injected fields.
 */
public final class MainPublicationIssueSelectionFragmentInjector {
    public static void setPresenter(MainPublicationIssueSelectionFragment target, ReaderPresenter value) {
        target.presenter = value;
    }

    /**
     * The NewsstandTemplate is stored as viewHelper.
     */
    public static void setViewHelper(MainPublicationIssueSelectionFragment target, NewsstandTemplate value) {
        target.viewHelper = value;
    }

    /**
     * The fragment receives both a ConfigBinder, here as configuration, and an AppConfiguration,
     * below as appConfiguration.
     */
    public static void setConfiguration(MainPublicationIssueSelectionFragment target, ConfigBinder value) {
        target.configuration = value;
    }

    public static void setNavigator(MainPublicationIssueSelectionFragment target, ArchiveListener value) {
        target.navigator = value;
    }

    public static void setAppConfiguration(MainPublicationIssueSelectionFragment target, AppConfiguration value) {
        target.appConfiguration = value;
    }

    public static void setBillingService(MainPublicationIssueSelectionFragment target, BillingService value) {
        target.billingService = value;
    }

    /**
     * The FirebaseApi goes to the field named api.
     */
    public static void setApi(MainPublicationIssueSelectionFragment target, FirebaseApi value) {
        target.api = value;
    }

    public static void setDataSource(MainPublicationIssueSelectionFragment target, IssueDataSource value) {
        target.dataSource = value;
    }

    public static void setLoaderComponent(MainPublicationIssueSelectionFragment target, LoaderComponent value) {
        target.loaderComponent = value;
    }

    /**
     * A ReaderHelper is stored under the name issueStore.
     */
    public static void setIssueStore(MainPublicationIssueSelectionFragment target, ReaderHelper value) {
        target.issueStore = value;
    }

    /**
     * The ReaderModel is stored under the name storage.
     */
    public static void setStorage(MainPublicationIssueSelectionFragment target, ReaderModel value) {
        target.storage = value;
    }

    /**
     * The Context is kept exactly as passed, separate from the context the fragment is attached
     * to.
     */
    public static void setContext(MainPublicationIssueSelectionFragment target, Context value) {
        target.context = value;
    }
}
