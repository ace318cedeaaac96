/*
 * Shows the archive tab by hosting an ArchiveFragment child inside its own panel layout, handing
 * it the publication list and template stored in the arguments by newInstance. onCreate reads
 * those arguments, builds the ArchiveCallbackImpl host and attaches a fragment-scoped
 * ArchiveViewModel to the presenter. Each new view adds the child, or reuses it by tag, and wires
 * this fragment and the host into it. The presenter runs between onResume and onPause and is
 * released in onDestroy. Issue changes from the child go to the presenter only while the tab is
 * selected, and showIssue passes issue state changes back down to the child.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.configuration.ConfigurationMapper;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.LifecycleHandler;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener.TabType;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.archive.ArchiveHost;
import com.ralsavia.reader.fragment.archive.ArchiveIssueItem;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * UI for archive fragment tab
 */
public class ArchiveIssueSelectionFragment extends TabbedFragment implements ArchiveFragment.ArchiveCallback {

    /**
     * Read from the arguments in readArguments, then passed to the child, the callback host and
     * the panel styling.
     */
    private int selectedTemplate;

    // arguments
    private ArrayList<String> publicationList;

    /**
     * These package-private fields are never assigned in this class; readArguments and the
     * lifecycle methods depend on the inject call in onCreate having set them.
     */
    ConfigBinder viewSettings;

    NewsstandTemplate viewHelper;
    ArchiveListener navigator;
    IssueMapper issueMapper;

    /**
     * Null until the first view is created, so showIssue does nothing before that.
     */
    private ArchiveFragment archiveFragment;

    // flag set to true when this tab is selected
    private boolean active;

    /**
     * Started in onResume, stopped in onPause, then released and cleared in onDestroy.
     */
    LifecycleHandler presenter;
    /**
     * Built once per instance in readArguments and given to the child as its host each time a view
     * is created.
     */
    private ArchiveHost archiveCallback;
    /**
     * Scoped to this fragment through ViewModelProviders, so the same instance comes back after a
     * configuration change.
     */
    private ArchiveViewModel viewModel;

    /**
     * The title is resolved here from the context and stored in the arguments, so getTitle can
     * later read it without a context.
     */
    public static ArchiveIssueSelectionFragment newInstance(Context context, List<String> publicationList, int selectedTemplate) {
        ArchiveIssueSelectionFragment instance = new ArchiveIssueSelectionFragment();
        Bundle args = new Bundle();
        // A Bundle needs an ArrayList, so any List is copied into one.
        args.putStringArrayList("ArchiveIssueSelectionFragmentTablet.publicationList", new ArrayList<String>(publicationList));
        args.putInt("ArchiveIssueSelectionFragmentTablet.selectedTemplate", selectedTemplate);

        ConfigurationMapper configMapper = new ConfigurationMapper();
        int tabTitleId = configMapper.archiveTitleRes(context);
        String tabTitle = context.getResources().getString(tabTitleId);
        args.putString(TabbedFragment.TITLE_KEY, tabTitle);

        // The tab resource id comes from the title resource id and is stored as an int;
        // getTabResourceId widens it to long.
        int tabResourceId = configMapper.resolveTabResource(tabTitleId);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before readArguments, which hands the injected issueMapper,
        // viewHelper, navigator, viewSettings and presenter to ArchiveCallbackImpl and calls
        // presenter.attachViewModel.
        DependencyInjector.inject(this);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sp_panel_archive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addArchiveFragment(getChildFragmentManager());
    }

    private void addArchiveFragment(FragmentManager fm) {

        // A child restored by the child fragment manager is found by this tag, so no second copy
        // is added. onDestroyView removes the child, so after that a fresh one is created here.
        archiveFragment = (ArchiveFragment) fm.findFragmentByTag(
                "ArchiveIssueSelectionFragmentTablet.ArchiveFragment");
        if (archiveFragment == null) {
            archiveFragment = ArchiveFragment.newInstance(publicationList, selectedTemplate);
            fm.beginTransaction()
                    .add(R.id.sp_native_panel_archive, archiveFragment,
                            "ArchiveIssueSelectionFragmentTablet.ArchiveFragment")
                    .commit();
        }
        // Set on both paths so that a child found by tag also points at this instance and its
        // current host.
        archiveFragment.setCallback(this);
        archiveFragment.setArchiveHost(archiveCallback);

        // style the panel once the view is laid out
        final View fragmentView = getView();
        if (fragmentView != null) {
            // onViewCreated runs after onCreateView returned the view, so getView is normally
            // non-null here.
            fragmentView.postDelayed(() -> styleArchivePanel(fragmentView), 100);
        }
    }

    private void styleArchivePanel(View view) {
        viewHelper.styleArchivePanel(selectedTemplate, viewSettings, view, getActivity());
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while getView still returns the view.
        viewSettings.unbindView(getView());
        if (archiveFragment != null) {
            // commitAllowingStateLoss lets the removal go through even if the state has already
            // been saved.
            getChildFragmentManager().beginTransaction()
                    .remove(archiveFragment)
                    .commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    // ==================================
    // TabbedFragment implementation
    // ==================================

    @Override
    public String getTitle() {
        return getArguments().getString(TabbedFragment.TITLE_KEY);
    }

    @Override
    public void onTabSelected() {
        // This flag decides whether onIssuesChanged forwards anything to the presenter.
        active = true;
    }

    @Override
    public void onTabDeselected() {
        active = false;
    }

    @Override
    public void showIssue(IssueModel issue) {
        if (archiveFragment != null) {
            // Skipped while no child exists yet.
            archiveFragment.updateIssueState(issue.getPublicationId(), issue.getIssueId());
        }
    }

    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public TabType getTabType() {
        return TabType.ARCHIVE;
    }

    @Override
    public String getTabTitle(NewsstandTemplate helper, int templateId) {
        return helper.getArchiveTitle(templateId);
    }

    // ==================================

    private void readArguments() {
        Bundle args = getArguments();

        // Reads the keys written by newInstance, so it expects arguments to be present.
        selectedTemplate = args.getInt("ArchiveIssueSelectionFragmentTablet.selectedTemplate");
        publicationList = args.getStringArrayList("ArchiveIssueSelectionFragmentTablet.publicationList");

        // The injected objects must already be set here, because the host keeps the references it
        // is given.
        archiveCallback = new ArchiveCallbackImpl(this, issueMapper, viewHelper,
                navigator, selectedTemplate, viewSettings, presenter);

        viewModel = ViewModelProviders.of(this).get(ArchiveViewModel.class);
        presenter.attachViewModel(viewModel);
    }

    //================================================================================
    // ArchiveCallback
    //================================================================================

    @Override
    public void onIssuesChanged(List<ArchiveIssueItem> items) {
        // Null or empty lists are ignored. Only the first item is mapped, with null as the third
        // argument, and it is sent only while the tab is selected.
        if (items != null && items.size() > 0) {
            ArchiveIssueItem firstItem = items.get(0);
            PPArchivedIssue archivedIssue = firstItem.getItem();
            IssueModel issue = issueMapper.map(archivedIssue.getId(), archivedIssue, null);
            if (active) {
                presenter.sendIssue(issue);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released, then both references are dropped so nothing stays attached
        // after destruction.
        presenter.release();
        presenter = null;
        archiveCallback = null;
    }
}
