/*
 * Each static setter assigns one dependency directly to a field of the target, with no check: a
 * null is stored as given, and a later call replaces the earlier value. The setters have to run
 * before the fragment reads those fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.LifecycleHandler;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Sets ArchiveIssueSelectionFragment's package-private injected fields.
 */
public final class ArchiveIssueSelectionFragmentInjector {
    /**
     * The ConfigBinder is stored in the field named viewSettings, and the NewsstandTemplate below
     * in viewHelper.
     */
    public static void setViewSettings(ArchiveIssueSelectionFragment target, ConfigBinder value) {
        target.viewSettings = value;
    }

    public static void setViewHelper(ArchiveIssueSelectionFragment target, NewsstandTemplate value) {
        target.viewHelper = value;
    }

    public static void setNavigator(ArchiveIssueSelectionFragment target, ArchiveListener value) {
        target.navigator = value;
    }

    public static void setIssueMapper(ArchiveIssueSelectionFragment target, IssueMapper value) {
        target.issueMapper = value;
    }

    public static void setPresenter(ArchiveIssueSelectionFragment target, LifecycleHandler value) {
        target.presenter = value;
    }
}
