/*
 * Shows a publication's issues in either a plain RecyclerView or a horizontal paged list,
 * whichever one the template's layout contains. A ReaderPresenter loads issues for the current
 * publication id and calls back showIssues or updateIssues; a list that arrives before the
 * fragment is added is kept and rendered later in onCreateView. Local broadcasts trigger reloads
 * and adapter updates: onActivityCreated registers one set of receivers when Firebase is enabled
 * and another when it is not, and onDestroyView unregisters that same set. Publication-selection
 * broadcasts are received only between onResume and onPause. The fields selectedIssue,
 * deferredRender, listReady and visible decide whether rendering the list, or showing the tab,
 * opens the first issue or the current one.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.configuration.ConfigurationMapper;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.BillingReceiver;
import com.ralsavia.paperlitsp.issues.IssueDataSource;
import com.ralsavia.paperlitsp.issues.IssueDownloadReceiver;
import com.ralsavia.paperlitsp.issues.IssueFilter;
import com.ralsavia.paperlitsp.issues.IssueListCallback;
import com.ralsavia.paperlitsp.issues.IssueListProvider;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueSelectionView;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener.TabType;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadMoreListener;
import com.ralsavia.paperlitsp.presentation.view.component.LoaderComponent;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MainPublicationIssueSelectionFragment} is a {@link TabbedFragment} which
 * shows a list of issues of a publication and lets the user select one.
 */
public class MainPublicationIssueSelectionFragment
        extends TabbedFragment implements IssueSelectionView {

    /**
     * The collaborators declared here are never assigned in this class; onCreate calls
     * DependencyInjector.inject(this) before any of them is first read.
     */
    ReaderPresenter presenter;
    NewsstandTemplate viewHelper;
    ConfigBinder configuration;
    ArchiveListener navigator;
    AppConfiguration appConfiguration;
    BillingService billingService;
    FirebaseApi api;
    IssueDataSource dataSource;
    LoaderComponent loaderComponent;
    ReaderHelper issueStore;
    ReaderModel storage;
    /**
     * This field, not getContext(), is what gets passed to the template's shouldAutoSelectIssue
     * and setupView calls; getContext() is overridden below and returns the application context.
     */
    Context context;
    // The template's layout holds one of the two lists.
    @Nullable
    @BindView(R.id.fragment_issue_list_view)
    RecyclerView issueListView;

    /**
     * Nullable because only one of the two lists exists in the inflated layout; every use checks
     * both fields for null before touching a view.
     */
    @Nullable
    @BindView(R.id.fragment_issue_list_view_paged)
    RecyclerViewPager pagedIssueListView;

    /**
     * Only accessed through null checks in applyNoItemTextColor and setEmptyViewVisibility.
     */
    @BindView(R.id.no_item_in_list)
    PPTextView tvNoItemInList;

    /**
     * Shown by showLoader and hidden by hideLoader, both with a null check; onDestroy also hands
     * it to configuration.unbindView.
     */
    @BindView(R.id.issues_list_view_loading_progress)
    View issuesLoader;
    /**
     * Created in readArguments, set to null in onDestroyView, and created again in onCreateView
     * when the view is rebuilt.
     */
    private ScrollListener scrollListener;

    // the publication selected id
    private String publicationId;

    /**
     * Read from the arguments; picks the layout, the layout manager, whether a scroll listener is
     * used and whether the first issue is selected automatically.
     */
    protected int templateId;
    protected boolean isMonoPublication;
    /**
     * IssueListCallback and IssueListProvider both return this field. setIssues and updateIssues
     * replace the reference, so the receivers always see the latest list.
     */
    protected List<IssueModel> issues = new ArrayList<>();

    /**
     * Set by selectPublication when the template auto-selects an issue. renderIssueList consumes
     * it to open the first issue of the new publication, even when an issue from the previous
     * publication is still stored in selectedIssue.
     */
    private boolean deferredRender;
    /**
     * Assigned only in showIssue. It drives the adapter highlight and lets a re-rendered list
     * re-open the same issue.
     */
    private IssueModel selectedIssue;
    private ArchiveViewModel viewModel;

    /**
     * Reset to false in readArguments and in scrollToSelectedIssue; other code changes it only
     * through the public getter and setter.
     */
    private boolean selectionPending;

    /**
     * Set after the first render, including an empty one, and never reset here. onTabShown uses it
     * to tell whether a list already exists to select from.
     */
    private boolean listReady = false;
    private Unbinder unbinder;

    /**
     * Whether the tab is currently shown.
     */
    protected boolean visible = false;

    /**
     * Receiver for IssueDetailInfo delivered by IssueDetailsFragment
     */
    private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any update from the details screen just hides the loader; the intent's contents are
            // not read.
            hideLoader();
        }
    };

    /**
     * Receiver for billing transaction updates
     */
    private BroadcastReceiver transactionResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra defaults to false, so the list is refreshed only for transaction
            // updates explicitly flagged as successful.
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }

            // Re-runs the filter over the current issues, using the billing transactions as they
            // are now.
            IssueFilter filter = createIssueFilter();
            List<IssueModel> availables = filter.getAvailableIssues();
            // if there's some filtered issue list and an adapter
            if (!availables.isEmpty() && adapter != null) {
                // ...update them on the basis of transaction
                adapter.refreshIssues(issues);
            }
        }
    };

    private BroadcastReceiver billingResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When transactions are reset, the current publication's issues are loaded again from
            // the presenter.
            loadIssues();
        }
    };

    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a publicationModel extra are ignored.
            PublicationModel pubModel = intent.getParcelableExtra("publicationModel");
            if (pubModel != null) {
                selectPublication(pubModel);
            }
        }
    };

    /**
     * Handle delete event from intent action
     */
    private BroadcastReceiver archivedDeletedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the list of deleted archived issues; the adapter is asked to remove them only
            // when the list is non-null and non-empty.
            List<IssueModel> list = intent.getExtras().getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if (list != null && !list.isEmpty()) {
                adapter.removeIssues(list);
            }
        }
    };

    private List<IssueModel> pendingIssues = null;

    /**
     * Passed to BillingReceiver when Firebase is enabled, so that receiver can read the fragment's
     * current list and ask for the adapter to be refreshed.
     */
    private IssueListCallback issueListCallback = new IssueListCallback() {
        @Override
        public List<IssueModel> getIssues() {
            return issues;
        }

        @Override
        public void onIssuesChanged() {
            if (adapter != null) {
                adapter.refreshIssues(issues);
            }
        }
    };

    /**
     * Passed to IssueDownloadReceiver so it always reads the fragment's current list instead of a
     * snapshot.
     */
    private IssueListProvider issueListProvider = new IssueListProvider() {
        @Override
        public List<IssueModel> provideIssues() {
            return issues;
        }
    };

    private BillingReceiver billingReceiver;

    /**
     * Legacy receiver for newly downloaded archived issues.
     *
     * @deprecated
     */
    @Deprecated
    private BroadcastReceiver archivedIssueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // nothing to update without an adapter
            if (adapter == null) {
                return;
            }

            Bundle extras = intent.getExtras();
            // The archived issue is expected under this key in the broadcast extras.
            PPArchivedIssue archivedIssue = extras.getParcelable("PPArchivedIssue.intent.key");

            String publicationId = archivedIssue.getPublicationId();
            String issueId = archivedIssue.getIssueId();
            boolean isWaiting = archivedIssue.isWaiting();

            // The refresh runs on a new background thread each time, so the broadcast callback
            // returns without waiting for the filter.
            startArchiveRefresh(publicationId, issueId, isWaiting);

            // A waiting archived issue has not finished downloading, so the adapter marks an issue
            // as downloaded only when isWaiting is false.
            if (!isWaiting) {
                adapter.onIssueDownloaded(publicationId, issueId);
            }
        }

        private void startArchiveRefresh(String publicationId, String issueId, boolean isWaiting) {

            new Thread(
                    () -> refreshArchive()
            ).start();
        }

        private void refreshArchive() {

            // getContext() returns null once the activity is gone, so a refresh that runs after
            // the fragment detaches stops here.
            if (getContext() == null) {
                return;
            }

            createIssueFilter();
        }
    };

    /**
     * Collects the ARCHIVED issues from the current list, builds an IssueFilter from the app
     * configuration and the purchased transactions, runs it over all issues plus the archived
     * subset, and returns the filter so callers can query results such as getAvailableIssues.
     */
    private IssueFilter createIssueFilter() {

        List<IssueModel> archiveIssues = getArchivedIssues();

        // filter the issues on the basis of the purchased transactions
        IssueFilter filter = new IssueFilter(appConfiguration, new PurchasedTransactionList(billingService.getTransactions()));
        filter.filter(issues, archiveIssues);

        return filter;
    }

    /**
     * Selecting the same publication again does nothing; a new one resets the scroll position and
     * triggers a reload.
     */
    private void selectPublication(PublicationModel pubModel) {

        String newPublicationId = pubModel.getId();

        // avoid handling again the already selected publication
        // when clicking it many times in list
        if (isNewPublication(newPublicationId)) {

            // select the first issue once the issues of the new publication are rendered
            if (viewHelper.shouldAutoSelectIssue(context, templateId)) {
                // Marks the next render as deferred, so renderIssueList opens the first issue of
                // the new publication rather than re-opening the old selection.
                deferRender();
            }

            // Updates the id before loadIssues runs, because loadIssues reads publicationId.
            setPublicationId(newPublicationId);

            // scroll to the top of the current recyclerview
            scrollIssuesToTop();

            // load the new issues with the presenter
            loadIssues();
        }
    }

    private void scrollIssuesToTop() {

        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        }
    }

    /**
     * Null entries are skipped, and status is compared with equals on getStatus(). Example: [A
     * ARCHIVED, null, B not archived] returns [A].
     */
    private List<IssueModel> getArchivedIssues() {
        List<IssueModel> archivedIssues = new ArrayList<>();
        for (int i = 0; i < issues.size(); ++i) {
            IssueModel issue = issues.get(i);
            if (issue != null) {
                if (issue.getStatus().equals(IssueStatus.ARCHIVED)) {
                    archivedIssues.add(issue);
                }
            }
        }

        return archivedIssues;
    }

    /**
     * Creates a {@link MainPublicationIssueSelectionFragment} showing the issues
     * of a given publication.
     *
     * @param context     context used to retrieve the tab text.
     * @param publication the id of the publication whose issues are shown.
     * @param template    the template used to render the issue list.
     * @param isMono      we are displaying a mono publication.
     * @return a new instance of {@link MainPublicationIssueSelectionFragment}.
     */
    public static MainPublicationIssueSelectionFragment newInstance(Context context,
                                                                    String publication,
                                                                    int template, boolean isMono) {
        // Stores the publication id, template and mono flag as arguments, so they survive
        // recreation and are read back in readArguments.
        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();

        Bundle args = new Bundle();
        args.putString("MainPublicationIssueSelectionFragment.publicationId", publication);
        args.putInt("TemplatedFragment.selectedTemplate", template);

        // get tab title
        ConfigurationMapper configMapper = new ConfigurationMapper();
        // The tab title is resolved now through the given context; the title resource is also
        // mapped to a tab resource id that getTabResourceId returns later.
        int tabTitleResId = configMapper.getTabTitleResId(context);
        String title = context.getString(tabTitleResId);
        args.putString(TabbedFragment.ARG_TAB_TITLE, title);
        args.putInt("TabbedFragment.tabResourceId", configMapper.toTabResourceId(tabTitleResId));

        args.putBoolean("IssueDetailsFragment.isMonoPublication", isMono);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, since every step below reads injected fields.
        DependencyInjector.inject(this);

        // billingReceiver exists only when Firebase is enabled; onActivityCreated and
        // onDestroyView register and unregister it under the same condition.
        if (appConfiguration.isFirebaseEnabled()) {
            billingReceiver = new BillingReceiver(issueListCallback, dataSource);
        }

        // Created whatever the configuration, and registered for new-issue-downloaded broadcasts
        // in every case.
        issueDownloadReceiver = new IssueDownloadReceiver(
                issueListProvider,
                api,
                issueStore
        );

        // read arguments passed through the bundle
        readArguments(savedInstanceState);
    }

    private IssueDownloadReceiver issueDownloadReceiver;

    /**
     * Requires injection to be done, because it uses presenter and viewHelper. A saved publication
     * id takes priority over the argument, so a publication chosen through selectPublication is
     * kept across recreation.
     */
    protected void readArguments(Bundle savedInstanceState) {

        Bundle args = getArguments();

        // get the template Id
        templateId = args.getInt("TemplatedFragment.selectedTemplate");
        scrollListener = new ScrollListener(this, viewHelper, templateId);

        // get type of publication to decide how to show next issue load type
        isMonoPublication = args.getBoolean("IssueDetailsFragment.isMonoPublication");
        selectionPending = false;

        // The ViewModel is scoped to this fragment and handed to the presenter together with the
        // view.
        viewModel = ViewModelProviders.of(this).get(ArchiveViewModel.class);
        presenter.attachView(this, viewModel);

        // get the saved state if possible, otherwise the passed argument
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("MainPublicationIssueSelectionFragment.publicationId");
        } else {
            publicationId = args.getString("MainPublicationIssueSelectionFragment.publicationId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current publicationId under the same key readArguments restores from.
        super.onSaveInstanceState(outState);

        // save the selected publication id to restore the fragment state
        outState.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The template's layout decides which of the two lists ButterKnife binds.
        View view = inflater.inflate(
                viewHelper.getLayoutResId(templateId), container, false);

        // inject with butterknife
        unbinder = ButterKnife.bind(this, view);

        // onDestroyView drops the scroll listener, so a view built again (back stack) needs a new one.
        if (scrollListener == null) {
            scrollListener = new ScrollListener(this, viewHelper, templateId);
        }

        // The adapter must exist before pending issues are rendered, because rendering submits the
        // list to it.
        setupAdapter();

        // renders a list deferred while the fragment was not added, now that the views exist
        if (pendingIssues != null && !pendingIssues.isEmpty()) {
            renderIssueList(pendingIssues);
        }
        // Cleared whether or not it was rendered, so a stale list cannot be shown again on a later
        // view rebuild.
        pendingIssues = null;

        // load issues
        loadIssues();

        // let the template set up the inflated view
        viewHelper.setupView(templateId, configuration, view, context);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getContext() returns the application context here, so all receivers are registered on
        // the app-wide LocalBroadcastManager.
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getContext());

        // One billingReceiver instance listens for both the billing update action and the archive
        // request action.
        if (appConfiguration.isFirebaseEnabled()) {
            localBroadcastManager.registerReceiver(billingReceiver,
                    new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            localBroadcastManager.registerReceiver(billingReceiver,
                    new IntentFilter("SPArchiveRequestReceiver.updateIntent"));
        } else {
            // With Firebase disabled, both this receiver and issueDownloadReceiver react to the
            // same new-issue-downloaded action.
            localBroadcastManager.registerReceiver(archivedIssueReceiver,
                    new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));

            // register transaction result receiver
            localBroadcastManager.registerReceiver(transactionResultReceiver,
                    new IntentFilter("BillingService.transactionsUpdated"));

            localBroadcastManager.registerReceiver(billingResetReceiver,
                    new IntentFilter("BillingService.transactionsReset"));

            // register delete local broadcast receiver
            localBroadcastManager.registerReceiver(archivedDeletedReceiver,
                    new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        }

        // register detail info receiver
        localBroadcastManager.registerReceiver(detailInfoReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));

        // register issue downloaded receiver
        localBroadcastManager.registerReceiver(issueDownloadReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is resumed only while the tab is shown, but onPause pauses it every time.
        if (visible) {
            presenter.resume(getContext());
        }

        // Registering here and unregistering in onPause limits publication switches to the time
        // the fragment is resumed.
        FragmentActivity activity = getActivity();
        if (activity != null) {

            // register single publication selection
            LocalBroadcastManager
                    .getInstance(activity.getApplicationContext())
                    .registerReceiver(publicationSelectedReceiver,
                            new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.pause();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager
                    .getInstance(activity.getApplicationContext())
                    .unregisterReceiver(publicationSelectedReceiver);
        }
    }

    protected void setPublicationId(String pubId) {

        // When hosted by the home activity, the new id is also handed over as its pending id.
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).setPendingId(pubId);
        }

        this.publicationId = pubId;
    }

    /**
     * @param pubId the incoming new publication Id.
     * @return if the incoming new publication Id is new or not.
     */
    boolean isNewPublication(String pubId) {
        // Examples: current null with "a" gives true; "a" with "a" gives false; "a" with "b" gives
        // true.
        return publicationId == null || !publicationId.equals(pubId);
    }

    protected void loadIssues() {
        // The result arrives asynchronously through showIssues, updateIssues, showError or
        // retryLoading.
        presenter.loadIssues(publicationId);
    }

    /**
     * Reset the current presenter status
     */
    private void resetPresenter() {
        presenter.reset();
    }

    /**
     * The plain list is checked first; if neither list exists, no adapter is created and adapter
     * stays null.
     */
    private void setupAdapter() {
        if (issueListView != null) {
            createTabletAdapter();
        } else if (pagedIssueListView != null) {
            createPhoneAdapter();
        }
    }

    private void createTabletAdapter() {
        Logger.logDebug("Creating tablet adapter");
        // The template supplies the layout manager, for example a grid or a linear one.
        RecyclerView.LayoutManager lm = viewHelper.createLayoutManager(templateId, getActivity());
        issueListView.setLayoutManager(lm);

        adapter = new IssueListAdapter(getActivity(), isMonoPublication,
                appConfiguration, presenter, issueListView, configuration,
                templateId, viewHelper, navigator, billingService);
        // The adapter is cast because the field is typed as IssueListView, while the RecyclerView
        // needs an Adapter.
        issueListView.setAdapter((RecyclerView.Adapter) adapter);

        // A scroll listener is added only when the template asks for one, while the paged list
        // always gets one.
        if (viewHelper.usesScrollListener(templateId)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Null until onCreateView builds it. onDestroyView releases it, and onDestroy clears its
     * load-more listener and sets it to null.
     */
    private IssueListView adapter;

    private void createPhoneAdapter() {
        Logger.logDebug("Creating phone adapter or home7");
        setupPagedLayout();

        // The cover-flow adapter is used for the paged layout and receives the navigator and the
        // presenter.
        adapter = new CoverFlowIssueAdapter(getActivity(), navigator, isMonoPublication,
                appConfiguration, templateId, pagedIssueListView, viewHelper, presenter);
        pagedIssueListView.setAdapter((RecyclerView.Adapter) adapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    private void setupPagedLayout() {
        // A horizontal, non-reversed linear layout gives the paged list one row of covers.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(lm);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);
    }

    @Override
    public String getTitle() {
        // The title is the string newInstance resolved from the configuration.
        return getArguments().getString(TabbedFragment.ARG_TAB_TITLE);
    }

    @Override
    public void onTabShown() {
        // Showing the tab after the list has rendered re-opens the presenter's selected issue, or
        // the first issue when none is selected.
        visible = true;
        // if the tab shown event arrives later than the list of issues rendered, check if we need
        // to set the current selected issue on the list of rendered ones.
        if (listReady && viewHelper.shouldAutoSelectIssue(context, templateId)) {
            IssueModel model = presenter.getSelectedIssue();
            if (model != null) {
                openIssue(model);
            } else {
                selectFirstIssue();
            }
        }
    }

    @Override
    public void onTabHidden() {
        visible = false;
    }

    @Override
    public void showIssue(IssueModel issue) {
        // Stored even when the adapter does not exist yet, so updateAdapterSelection can apply it
        // after the next render.
        selectedIssue = issue;

        //sync selection on the adapter if it initialised
        if (adapter != null) {
            adapter.setSelectedIssue(issue.getPublicationId(), issue.getIssueId());
        }
    }

    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public TabType getTabType() {
        return TabType.MAIN_PUBLICATION;
    }

    @Override
    public String getTabTitle(NewsstandTemplate template, int selectedTemplate) {
        return template.getTitleForTemplate(selectedTemplate);
    }

    /**
     * Before the fragment is added, the list is kept in pendingIssues and rendered from onCreateView.
     */
    @Override
    public void showIssues(List<IssueModel> issues) {
        Logger.logDebug("Rendering issue list:" + issues);
        // Before the fragment is added the views are not bound, so the list waits until
        // onCreateView renders it.
        if (isAdded()) {
            renderIssueList(issues);
        } else {
            // defer list render...
            pendingIssues = issues;
        }
    }

    private void renderIssueList(List<IssueModel> issues) {

        // A null or empty list shows the empty view and sends a loading-error broadcast.
        if (issues == null || issues.isEmpty()) {
            showNoIssues();
        } else {
            showIssueList(issues);

            // Example: with nothing selected, or a publication change deferred, the first issue is
            // opened; with issue X selected and X in the new list, X is opened again; otherwise
            // nothing is opened.
            if (noIssueSelected() || hasDeferred()) {
                clearDeferred();
                selectFirstIssue();
            } else if (containsSelectedIssue(issues)) {
                selectCurrentIssue();
            }
        }

        // Marked even for an empty list, so onTabShown may still try selectFirstIssue, which does
        // nothing when the list is empty.
        markListReady();
    }

    private boolean containsSelectedIssue(List<IssueModel> issues) {
        // check if the list of issues contains the latest selected one
        return issues.contains(selectedIssue);
    }

    private void clearDeferred() {
        // clear deferred flag
        deferredRender = false;
    }

    private boolean hasDeferred() {
        return deferredRender;
    }

    protected void deferRender() {
        deferredRender = true;
    }

    private boolean noIssueSelected() {
        return selectedIssue == null;
    }

    private void markListReady() {
        listReady = true;
    }

    protected void showIssueList(List<IssueModel> issues) {

        // The list is set and submitted to the adapter before scrolling, because the scroll
        // position is looked up in issues.
        setIssues(issues);
        scrollToSelectedIssue();
        updateAdapterSelection();

        setListVisibility(View.VISIBLE);
        setEmptyViewVisibility(View.GONE);
    }

    private void setIssues(List<IssueModel> issues) {
        this.issues = issues;
        refreshAdapter();
    }

    private void scrollToSelectedIssue() {
        if (pagedIssueListView == null && issueListView == null) {
            return;
        }

        // The position is looked up by issue id; when the presenter's selected issue is not in the
        // list, no scroll happens.
        if (issues.contains(presenter.getSelectedIssue())) {

            int position = indexOfIssue(presenter.getSelectedIssue().getIssueId());

            if (pagedIssueListView != null) {
                pagedIssueListView.scrollToPosition(position);
            } else if (issueListView != null) {
                issueListView.scrollToPosition(position);
            }
        }

        // Cleared whether or not a scroll happened.
        setSelectionPending(false);
    }

    private void updateAdapterSelection() {
        if (selectedIssue != null) {
            // Highlights the stored selection in the freshly submitted adapter contents.
            adapter.setSelectedIssue(selectedIssue.getPublicationId(), selectedIssue.getIssueId());
        }
    }

    protected void showNoIssues() {

        // alter color manually since the secondary background color is ok for the general background,
        // but tough for the PPTextView color.
        applyNoItemTextColor();

        setListVisibility(View.GONE);
        setEmptyViewVisibility(View.VISIBLE);

        // notify the application of the loading error
        Intent intent = new Intent("SPApplication.loadingError");
        intent.putExtra("SPApplication.loadingError.message", getString(R.string.sp_no_issues_found_err));

        LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(intent);
    }

    public void selectFirstIssue() {
        // An empty list opens nothing.
        IssueModel firstIssue = (issues.size() > 0) ? issues.get(0) : null;
        if (firstIssue != null) {
            openIssue(firstIssue);
        }
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
    }

    public void selectCurrentIssue() {
        if (selectedIssue != null) {
            openIssue(selectedIssue);
        }
    }

    @Override
    public void updateIssues(List<IssueModel> issues) {

        // Replaces the list and resubmits it without changing selection, scroll position or
        // visibility, unlike showIssueList.
        this.issues = issues;

        refreshAdapter();
    }

    private int indexOfIssue(String issueId) {
        // Null issues and null ids are skipped. Example: ids [a, b, c] and "b" returns 1; "z"
        // returns -1.
        for (int i = 0; i < issues.size(); i++) {
            IssueModel issue = issues.get(i);
            if (issue != null && issue.getIssueId() != null &&
                    issue.getIssueId().equals(issueId)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshAdapter() {

        if (adapter != null) {
            // Each refresh clears the adapter, installs a new load-more listener and then submits
            // the whole current list.
            adapter.clear();
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // mutes the listener until issues are loaded
                    adapter.setLoadMoreListener(null);
                    adapter.showLoadMoreProgress();
                    presenter.loadMoreIssues();
                }
            });
            adapter.submitIssues(issues);
        }
    }

    @Override
    public void retryLoading() {
        // Shows a retry prompt; choosing retry runs onRetry.
        loaderComponent.showRetry(getActivity(), () -> onRetry());
    }

    private void onRetry() {
        // Resets the presenter, clears the ViewModel's issues, scrolls back to the start and only
        // then reloads, so the new results are not merged with old state.
        resetPresenter();

        // clear by posting a null array
        viewModel.postIssues(null);

        resetScrollPosition();

        loadIssues();
    }

    private void resetScrollPosition() {

        if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        } else if (issueListView != null) {
            issueListView.scrollToPosition(0);
        }
    }

    @Override
    public void clearAdapter() {
        adapter.clear();
    }

    @Override
    public void showLoader() {

        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoader() {

        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        // Unlike showNoIssues, this loading-error broadcast carries no message extra.
        showErrorMessage(message);
        LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(
                        new Intent("SPApplication.loadingError")
                );
    }

    @Override
    public Context getContext() {

        // Returns null when detached, otherwise the application context, since this context may be
        // handed to the presenter.
        Context context;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            context = null;
        } else {
            // takes always the application context to avoid leaks,
            // because could be passed to the presenter.
            context = activity.getApplicationContext();
        }

        return context;
    }

    @Override
    public void onDestroyView() {

        // The receivers unregistered here match what onActivityCreated registered under the same
        // Firebase condition.
        loaderComponent.dismiss();

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(issueDownloadReceiver);
        localBroadcastManager.unregisterReceiver(detailInfoReceiver);

        if (appConfiguration.isFirebaseEnabled()) {
            localBroadcastManager.unregisterReceiver(billingReceiver);
        } else {
            localBroadcastManager.unregisterReceiver(archivedIssueReceiver);
            localBroadcastManager.unregisterReceiver(transactionResultReceiver);
            localBroadcastManager.unregisterReceiver(archivedDeletedReceiver);
            localBroadcastManager.unregisterReceiver(billingResetReceiver);
        }

        // The listener is removed from the plain list and the reference is dropped; the paged list
        // keeps its listener until the view is gone.
        if (issueListView != null) {
            issueListView.removeOnScrollListener(scrollListener);
            issueListView = null;
        }

        // onCreateView creates a new listener when the view is built again.
        scrollListener = null;
        if (adapter != null) {
            // The adapter is released but kept; a rebuilt view gets a new one from setupAdapter.
            adapter.release();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinds the views bound by ButterKnife in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (adapter != null) {
            adapter.setLoadMoreListener(null);
            adapter = null;
        }

        // The presenter is destroyed only once, then cleared so no later callback reaches it.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        if (configuration != null) {
            // The loader view is unbound from the configuration before the configuration is
            // dropped.
            configuration.unbindView(issuesLoader);
            configuration = null;
        }

        viewHelper = null;
        appConfiguration = null;

        retainedReference = null;

        super.onDestroy();
    }

    public boolean isSelectionPending() {
        return selectionPending;
    }

    public void setSelectionPending(boolean selectionPending) {
        this.selectionPending = selectionPending;
    }

    public void openIssue(IssueModel issue) {

        // Opening is left to the presenter; this fragment does not change selectedIssue here.
        presenter.openIssue(issue);
    }

    private void applyNoItemTextColor() {
        // The text color comes from the configured primary background color and falls back to
        // black.
        if (tvNoItemInList != null) {
            tvNoItemInList.setTextColor(
                    AppPaths.getColor(
                            getString(R.string.key_primary_background_color_1),
                            Color.BLACK
                    )
            );
        }
    }

    private void setListVisibility(int visibility) {
        // Applied to whichever list exists, with the plain list checked first.
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyViewVisibility(int visibility) {
        // Skipped when the layout has no empty-state text view.
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

}
