/*
 * Runs the native home screen: a toolbar with a menu built on demand, a tab pager with an optional
 * selection bar, and a loading overlay that hides only when setup is finished. Setup spans several
 * callbacks, and tryFinishLoading is the single gate that waits for three flags: templatesLoaded
 * (onDataReady), viewLoaded (onViewReady) and viewReady (selection bar ready, or no bar at all).
 * Once the gate opens it applies a pending feed channel, then a pending tab selection, and finally
 * hides the overlay if a hide was requested. Saved state is copied into the intent extras so that
 * onResume can restore it, and the local broadcast receivers are registered in onResume and
 * unregistered in onPause. Every options-menu invalidation rebuilds the toolbar's menu from the
 * template settings and the current view mode.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.devtools.templates.TemplateForcer;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.internal.IntentHandler;
import com.ralsavia.paperlitsp.internal.callback.ValueCallback;
import com.ralsavia.paperlitsp.internal.navigation.BillingServiceController;
import com.ralsavia.paperlitsp.internal.navigation.BroadcastRegistrar;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.internal.navigation.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.HomeFragmentHolder;
import com.ralsavia.paperlitsp.presentation.presenter.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SelectionPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionGateway;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomeTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabKey;
import com.ralsavia.paperlitsp.service.Notifier;
import com.ralsavia.paperlitsp.service.StartupHelper;
import com.ralsavia.reader.ActivityResultDispatcher;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.NetworkClient;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PPNativeHomeActivity extends HomeActivityListener implements Toolbar.OnMenuItemClickListener,
        HomeFragmentHolder.Host, HomePresenter.HomeView, HomeContract, HomeViewModeListener, ActivityResultDispatcher {
    /**
     * Name of the SharedPreferences file that holds the flag recording that the publication
     * selection has already been shown to the user.
     */
    public static final String PREF_KEY = "PPNativeHomeActivity_PrefKey";
    /**
     * Boolean key that markPublicationSelectionShown writes and hasShownPublicationSelection
     * reads, defaulting to false.
     */
    public static final String PREF_PUB_SELECTION_SHOWED = "pub_selection_showed";
    /**
     * Local broadcast actions that onResume registers; webContentReceiver reads the three
     * WEB_CONTENT_* extras from the open-web-content intent.
     */
    public static final String ACTION_OPEN_WEB_CONTENT = "PPNativeHomeActivity.openWebContent";
    public static final String ACTION_APP_WENT_ONLINE = "PPNativeHomeActivity.appwentonline";
    public static final String WEB_CONTENT_URL = "PPNativeHomeActivity.webContentUrl";
    public static final String WEB_CONTENT_DISABLE_BACKBUTTON = "PPNativeHomeActivity.webContentDisableBackButton";
    public static final String WEB_CONTENT_CLOSEBUTTON_ENABLED = "PPNativeHomeActivity.webContentCloseButtonEnabled";
    /**
     * Fragment tag under which showWebContent adds the web dialog.
     */
    public static final String WEB_DIALOG_FRAGMENT_TAG = "PPNativeHomeActivity.webFragment";
    /**
     * Bundle key for the HomeSelectedData written in onSaveInstanceState and read back in
     * restoreState.
     */
    public static final String BUNDLE_DATA = "PPNativeHomeActivity.selected.data";

    @BindView(R.id.native_home_activity_toolbar_newsstand_level)
    CustomToolbar newsstandToolbar;
    @BindView(R.id.native_home_activity_loading_progress)
    FrameLayout loadingLayout;
    @BindView(R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.native_home_activity_error_label)
    PPTextView loadingErrorLabel;
    // view pager related members
    @BindView(R.id.home_viewpager)
    HomeViewPager homeViewPager;
    /**
     * Created once, in setupPager, and null until the templates have been initialised; several
     * methods check for null before using it.
     */
    private HomeTabsPagerAdapter pagerAdapter;
    // tabs related members
    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout homeSlidingTabLayout;
    /**
     * Both stay null unless the selected template has a selection bar; see setupSelectionBar.
     */
    private SelectionPresenter selectionPresenter;
    private NativeHomeSelectionBar selectionBar;
    // action bar related members
    List<String> publicationIds = null;
    StartupHelper startupHelper;
    NativeHomeView toolbarController;
    HomePresenter presenter;
    ContentPresenter contentPresenter;
    NewsstandTemplate settings;
    ConfigBinder remoteConfig;
    ResourceHelper resourceHelper;
    IntentHandler intentHandler;
    SelectionGateway gateway;
    CatalogRepository themeModel;
    ArchiveBridge archiveBridge;
    ArchiveListener navigator;
    Notifier notifier;
    AppConfiguration configuration;
    /**
     * Listeners are called in registration order by dispatchActivityResult; duplicates are
     * allowed.
     */
    private ArrayList<ActivityResultListener> resultListeners = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The three readiness flags tryFinishLoading requires; each is set once and never cleared
     * here.
     */
    private boolean templatesLoaded;
    private boolean viewLoaded;
    private boolean viewReady;
    /**
     * True when the most recent visibility change asked for the overlay to be GONE, so
     * tryFinishLoading knows to hide it once setup completes.
     */
    private boolean hideRequested;
    // The swipe menu area
    @BindView(R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;
    @BindView(R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;
    private BillingServiceController billingManager;
    private BroadcastRegistrar syncManager;
    /**
     * In each pending field, -1 or null means nothing is waiting; tryFinishLoading consumes and
     * clears them.
     */
    private int pendingTabIndex = -1;
    private int[] pendingIndices = null;
    private String pendingId = null;
    private int pendingChannelId = -1;
    /**
     * Menu content depends on this: the publication and search items appear only in
     * MAIN_PUBLICATION, and hasMultipleGroups reads a different group per mode.
     */
    private HomeViewModeListener.TabType viewMode = HomeViewModeListener.TabType.MAIN_PUBLICATION;
    /**
     * 0 means no template chosen yet; applyTemplates resolves one only in that case.
     */
    private int selectedTemplate = 0;

    private HomeFragmentHolder fragmentHolder = new HomeFragmentHolder();
    private LocalBroadcastManager localBroadcast;

    /**
     * Unregisters itself before reloading, so a single online broadcast triggers one content load
     * until onResume registers the receiver again.
     */
    private BroadcastReceiver appOnlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localBroadcast.unregisterReceiver(this);

            contentPresenter.load(PPNativeHomeActivity.this);
        }
    };

    /**
     * Missing boolean extras default to false, giving a web dialog with its back button working
     * and no close button.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra(WEB_CONTENT_URL);
            boolean disableBackButton = intent.getBooleanExtra(WEB_CONTENT_DISABLE_BACKBUTTON, false);
            boolean closeButtonEnabled = intent.getBooleanExtra(WEB_CONTENT_CLOSEBUTTON_ENABLED, false);

            showWebContent(url, disableBackButton, closeButtonEnabled);
        }
    };

    /**
     * If the selection feature is on and has never been shown, it opens; if it was shown before,
     * it opens again only with remote config enabled; every other case resets to default, which
     * hides the loading overlay.
     */
    private BroadcastReceiver detailUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shouldShowPublicationSelection()) {
                // Open the publication selection unless it was already shown
                if (!hasShownPublicationSelection() || homeConfig.isRemoteConfigEnabled()) {
                    openPublicationsPage();
                } else {
                    resetToDefault();
                }
            } else {
                resetToDefault();
            }
        }
    };

    /**
     * Uses the message extra when the broadcast carries one, otherwise the generic loading-error
     * string, and then tells the content presenter about the failure.
     */
    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorMessage;
            if (intent.hasExtra("SPApplication.loadingError.message")) {
                errorMessage = intent.getStringExtra("SPApplication.loadingError.message");
            } else {
                errorMessage = getString(R.string.sp_loading_error);
            }
            showLoadingError(errorMessage);
            contentPresenter.onLoadingError();
        }
    };

    /**
     * The channel is only stored here; it is applied by tryFinishLoading once loading is ready and
     * the template has a selection bar, and until then it also decides the feed tab argument in
     * resolveChannelId.
     */
    public void showHeaderFeed(int channelId) {
        updateHeader();
        pendingChannelId = channelId;
        Logger.logDebug("PPNativeHomeActivity.showHeaderFeed(" + channelId + ")");
        tryFinishLoading();
    }

    /**
     * Here we manage set the logo that follows the remote config.
     */
    public void updateHeader() {
        // The local logo URI is set first so a logo shows at once; with remote config enabled, the
        // bound key can later replace it with the remote value.
        toolbarController.setToolbarLogo(headerLogoUri());
        toolbarController.showNewsstandLevel(null, this);

        if (homeConfig.isRemoteConfigEnabled()) {
            ValueCallback logoHandler = new ValueCallback(newsstandToolbar) {
                @Override
                public void onValue(Object value) {
                    toolbarController.setToolbarLogo(Uri.parse(value.toString()));
                }
            };
            // The callback receives the remote value and parses it with Uri.parse, so a remote
            // logo overrides the local one whenever the binding delivers a value.
            remoteConfig.bind(R.string.key_header_logo, logoHandler);
        }
        // Rebuilds the toolbar menu through the overridden supportInvalidateOptionsMenu.
        supportInvalidateOptionsMenu();
    }

    private Uri headerLogoUri() {
        // A fixed relative URI, which toolbarController resolves into the local header logo.
        return Uri.parse("newsstand-header-logo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed, the intent is the original one without the state that
        // onSaveInstanceState copied into it, so the saved state is copied in again for onResume.
        if (savedInstanceState != null) {
            getIntent().putExtras(savedInstanceState);
        }
        // Views are bound and dependencies injected before any other step, because the steps below
        // use the bound views and injected fields such as toolbarController and startupHelper.
        setContentView(R.layout.native_home_activity);
        ButterKnife.bind(this);

        DependencyInjector.inject(this);

        // Starts the social service for the lifetime of the app session; nothing here stops it.
        startService(new Intent(this, SocialService.class));

        setSwipeIgnoreArea(swipeIgnoreArea);

        initServices();
        initStartup();
        // Portrait is forced only on devices where the is_phone resource is true; tablets keep
        // free rotation.
        lockOrientation();
        initBroadcastManager();

        // The toolbar is attached before the intent is handled, so intent handling can already use
        // it.
        toolbarController.attach(this, this);

        handleIntent(getIntent());

        AppPaths.cleanUp(this);

        // The presenter is attached last, after services, broadcasts and the toolbar are set up.
        presenter.attachView(this);
    }

    private void initStartup() {
        startupHelper.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to a running instance go through the same handler as the first
        // one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        intentHandler.handle(this, intent);
    }

    public int getTemplate() {
        return selectedTemplate;
    }

    public List<String> getPublicationIds() {
        return publicationIds;
    }

    public HomeViewModeListener.TabType getViewMode() {
        return viewMode;
    }

    public int getCurrentTabIndex() {
        // Before the pager exists, this reports the pending tab, so a saved selection survives
        // until selectPendingTab applies it.
        if (homeViewPager != null) {
            return homeViewPager.getCurrentItem();
        } else {
            return pendingTabIndex;
        }
    }

    public int[] getSelectionIndices() {
        // Null when the template has no selection bar.
        if (selectionPresenter == null) {
            return null;
        }
        return selectionPresenter.getSelectedIndices();
    }

    public String getPendingId() {
        return pendingId;
    }

    public void setPendingTab(int tab) {
        pendingTabIndex = tab;
    }

    public void setPendingIndices(int[] pendingIndices) {
        this.pendingIndices = pendingIndices;
    }

    public void setPendingId(String pendingId) {
        this.pendingId = pendingId;
    }

    public void setTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public void setViewMode(HomeViewModeListener.TabType viewMode) {
        this.viewMode = viewMode;
    }

    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
    }

    /**
     * Returns an empty list when the menu must be hidden; otherwise it lists one checkable item
     * per template (only when the templates map to more than one group), then the publication and
     * search items when their conditions hold. For example, templates "a" and "b" with menu ids 10
     * and 20 and a selected template mapping to 20 give two items, with only the second one
     * checked.
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<>();

        if (!canShowMenu()) {
            return items;
        }

        if (hasMultipleGroups()) {
            // The id of the selected template's item, compared below to decide which item is
            // checked.
            int selectedGroupId = settings.getMenuItemIdForTemplate(selectedTemplate);

            if (publicationIds != null) {

                for (int i = 0; i < publicationIds.size(); i++) {
                    String templateName = publicationIds.get(i);
                    int groupId = settings.getMenuItemId(templateName);
                    String groupName = settings.getMenuTitle(templateName);
                    int highlightIcon = settings.getMenuIcon(templateName);
                    // Each item uses the template's own menu id, so onMenuItemClick's default
                    // branch can pass that id to settings.handleMenuItem.
                    ActionMenuItem item = new ActionMenuItem(this, Menu.NONE, groupId, Menu.NONE, Menu.NONE, groupName);
                    item.setCheckable(true);
                    item.setIcon(ColorUtils.getTintedIcon(this, highlightIcon));
                    item.setChecked(groupId == selectedGroupId);
                    items.add(item);
                }
            }
        }

        addPublicationMenu(items);
        addSearchMenu(items);

        return items;
    }

    private boolean canShowMenu() {
        // The menu is hidden only when the publication selection fragment is showing in the
        // two-column layout.
        if (isPublicationSelectionVisible() && isTwoColumnLayout()) {
            return false;
        }
        return true;
    }

    /**
     * A null bundle does nothing. Otherwise the saved selection is applied and the loading overlay
     * is hidden, except when the publication selection still has to be shown for the first time;
     * then the overlay stays up for that flow.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        HomeSelectedData data = savedInstanceState.getParcelable(BUNDLE_DATA);
        if (data != null) {
            data.applyToActivity(this);
        }
        // The click listener is set again on every restore, because onResume calls this each time.
        toolbarController.setMenuItemClickListener(this);

        // Check whether we can show the publication selection or not
        if ((shouldShowPublicationSelection() && !hasShownPublicationSelection())) {
            return;
        }
        resumeFromSaved();
    }

    private void initServices() {

        // Paired with billingManager.unbind and syncManager.stop in onDestroy.
        billingManager = new BillingServiceController(this);
        billingManager.bind(this);

        syncManager = new BroadcastRegistrar(this);
        syncManager.start();
    }

    private void lockOrientation() {
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initBroadcastManager() {
        // Uses the application context, so the manager is tied to the app process rather than to
        // this activity instance.
        localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * Nothing happens until data, view and selection bar are all ready. After that, each call
     * handles one step in priority order (channel, tab, then hide), and the step methods clear
     * their pending state and call back here. So with a channel and a tab both pending, one call
     * applies the channel, then the tab, then hides the overlay if hideRequested is set.
     */
    private void tryFinishLoading() {
        if (!templatesLoaded || !viewReady || !viewLoaded) {
            return;
        }

        // A pending channel is applied only when the template has a selection bar; otherwise it
        // stays pending and the tab or hide branch runs instead.
        if (pendingChannelId != -1 && settings.hasSelectionBar(selectedTemplate)) {
            applyPendingChannel();
        } else if (hasPendingTabs()) {
            selectPendingTab();
        } else if (hideRequested) {
            // All Synchronized, but spinner not hidden yet.
            runOnUiThread(new LoadingVisibilityRunnable(loadingLayout, this, View.GONE));
        }
    }

    /**
     * The pending channel is always cleared; it is dropped when the adapter reports no feed tab
     * (index -1). The selection presenter and the adapter both get the same channel so the bar and
     * the page agree.
     */
    private void applyPendingChannel() {
        if (pagerAdapter != null && homeViewPager != null) {
            int item = pagerAdapter.getFeedTabIndex();
            if (item != -1) {
                selectionPresenter.selectChannel(pendingChannelId);
                homeViewPager.setCurrentItem(item, false);
                pagerAdapter.selectChannel(pendingChannelId);
            }
        }
        // Cleared before the recursive call, so the next pass moves on to the tab or hide branch
        // and the recursion ends.
        pendingChannelId = -1;
        tryFinishLoading();
    }

    private boolean hasPendingTabs() {
        // An index alone is not enough: index 2 with a null or empty index array counts as nothing
        // pending, so neither field is cleared by selectPendingTab.
        return pendingTabIndex != -1 && pendingIndices != null && pendingIndices.length > 0;
    }

    private void selectPendingTab() {
        if (homeViewPager != null) {
            // Jumps without animation, so the restored tab appears directly.
            homeViewPager.setCurrentItem(pendingTabIndex, false);
        }

        if (selectionBar != null && selectionPresenter != null) {
            selectionPresenter.restoreSelection(pagerAdapter.getPage(pendingTabIndex), pendingIndices);
        }
        // Cleared before recursing so tryFinishLoading does not select the same tab again.
        pendingTabIndex = -1;
        pendingIndices = null;
        tryFinishLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content loads on every resume, including the first, before any saved state is restored.
        contentPresenter.load(this);

        // Reads state from the intent extras, where onSaveInstanceState and onCreate copied it.
        restoreState(getIntent().getExtras());
        toolbarController.restoreState(getIntent().getExtras());

        DisplayUtils.acquire(this);

        // Register to the local notification center
        // to receive web content loading requests.
        localBroadcast.registerReceiver(webContentReceiver, new IntentFilter(ACTION_OPEN_WEB_CONTENT));
        localBroadcast.registerReceiver(appOnlineReceiver, new IntentFilter(ACTION_APP_WENT_ONLINE));
        localBroadcast.registerReceiver(detailUpdateReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        // The error receiver is registered only while the loading layout is still attached to a
        // parent.
        if (loadingLayout.getParent() != null) {
            localBroadcast.registerReceiver(loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));
        }

        NetworkClient client = new NetworkClient();
        // Without a network, an offline message is posted through the notifier; loading still
        // proceeds.
        if (!client.isNetworkAvailable(this)) {
            notifier.post(new OfflineMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees every result first; registered listeners get it after the superclass.
        billingManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // The content presenter is paused before the superclass pause runs.
        this.contentPresenter.pause();
        super.onPause();

        DisplayUtils.release(this);

        localBroadcast.unregisterReceiver(detailUpdateReceiver);
        localBroadcast.unregisterReceiver(webContentReceiver);
        // hideLoadingAndUnregister may already have removed this receiver, and onResume may not
        // have registered it at all.
        localBroadcast.unregisterReceiver(loadingErrorReceiver);
        localBroadcast.unregisterReceiver(appOnlineReceiver);
    }

    @Override
    protected void onDestroy() {
        this.contentPresenter.destroy();
        toolbarController.refreshLayout();

        billingManager.unbind();

        syncManager.stop();

        // When the activity is finishing with remote config enabled, the chosen template is reset
        // to 0, meaning none chosen.
        if (this.homeConfig.isRemoteConfigEnabled()) {
            if (isFinishing()) {
                this.selectedTemplate = 0;
            }
        }

        startupHelper.stop();

        if (selectionPresenter != null) {
            selectionPresenter.destroy();
        }

        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        // Registered tab fragments are cleared only when the activity is really finishing, not
        // when it is destroyed for recreation.
        if (fragmentHolder != null && isFinishing()) {
            fragmentHolder.clear();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selection snapshot and the toolbar state go into outState, and outState is copied
        // into the intent too, so restoreState in onResume finds it even when the activity was
        // never recreated.
        outState.putParcelable(BUNDLE_DATA, new HomeSelectedData(this));
        toolbarController.saveState(outState);
        getIntent().putExtras(outState);
    }

    @Override
    protected void onHomeSetup(Bundle fallbackState) {
        super.onHomeSetup(fallbackState);

        // Open the configured newsstand link
        toolbarController.openNewsstand();

        this.loadTemplates();
    }

    /**
     * Empty override: the superclass's fallback restore is not run, and restoring happens through
     * restoreState in onResume instead.
     */
    @Override
    protected void onRestoreFallback(Bundle fallbackState) {
    }

    private void loadTemplates() {
        // The same list object is passed on: applyDevtoolsTemplates may rewrite it in place, and
        // applyTemplates keeps it as publicationIds.
        List<String> templates = homeConfig.getTemplates();
        initTemplates(templates);
    }

    @Override
    public BillingSPService getBillingService() {
        return billingManager.getBillingService();
    }

    private void showWebContent(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment.newInstance(url, disableBackButton, closeButtonEnabled)
                .show(getSupportFragmentManager(), WEB_DIALOG_FRAGMENT_TAG);
    }


    private void initTemplates(List<String> templates) {
        Logger.logDebug("Newsstand init templates");

        // Order matters: forced templates must replace the list before applyTemplates picks
        // selectedTemplate, and registerTabFragments and setupPager both read that choice.
        applyDevtoolsTemplates(templates);
        applyTemplates(templates);
        registerTabFragments();
        setupPager();

        bindThemeColors();
    }

    private void registerTabFragments() {
        // The tabbed container is always registered; the detail and feed fragments are added only
        // when the template and configuration allow them.
        ArrayList<String> tabFragments = new ArrayList<>();
        tabFragments.add("NativeHomeNewsstandFragment.tabbedContainerFragment");
        if (settings.hasDetailFragment(selectedTemplate)) {
            tabFragments.add("NativeHomeNewsstandFragment.detailFragment");
        }

        if (hasFeedTab()) {
            tabFragments.add("FeedFragment.FragmentContainer");
        }

        fragmentHolder.register(tabFragments, this);
    }

    private boolean hasFeedTab() {
        // All four checks must hold: the template allows the feed, and the config has the feed
        // enabled, available and configured.
        return settings.isFeedEnabled(selectedTemplate) &&
                homeConfig.isFeedEnabled() &&
                homeConfig.isFeedAvailable() &&
                homeConfig.isFeedConfigured();
    }

    private void applyTemplates(List<String> templates) {
        // A value of 0 means no template has been chosen yet; without a configured one (no
        // configuration loaded) the default is used. An earlier choice, such as one restored from
        // saved state, is kept.
        if (selectedTemplate == 0) {
            // An empty list resolves with a null name, so the template comes from the default
            // passed as the fallback.
            String firstTemplateName = templates.isEmpty() ? null : templates.get(0);
            selectedTemplate = settings.resolveTemplate(firstTemplateName, settings.getDefaultTemplate());
        }
        // Stores the list, then rebuilds the menu so the per-template items reflect it.
        publicationIds = templates;

        supportInvalidateOptionsMenu();
    }

    private void bindThemeColors() {
        // Each of the three theme colours is bound only with remote config enabled; a value
        // parseColor cannot read falls back to the matching colour resource before it is stored in
        // themeModel.
        if (homeConfig.isRemoteConfigEnabled()) {
            remoteConfig.bind(R.string.key_primary_tint_color_1, new ValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int color = AppPaths.parseColor(value.toString(), getResources().getColor(R.color.primary_tint_color_1));
                    themeModel.setPrimaryTintColor1(color);
                }
            });

            remoteConfig.bind(R.string.key_primary_background_color_1, new ValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int color = AppPaths.parseColor(value.toString(), getResources().getColor(R.color.primary_background_color_1));
                    themeModel.setPrimaryBackgroundColor1(color);
                }
            });

            remoteConfig.bind(R.string.key_primary_background_color_3, new ValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int color = AppPaths.parseColor(value.toString(), getResources().getColor(R.color.primary_background_color_3));
                    themeModel.setPrimaryBackgroundColor3(color);
                }
            });
        }
    }

    private boolean shouldShowPublicationSelection() {
        // Requires both the template's setting and the global configuration flag.
        return settings.isPublicationSelectionEnabled(selectedTemplate) &&
                homeConfig.isPublicationSelectionEnabled();
    }

    /**
     * The newsstand tab always receives the selected template; the feed tab gets arguments only
     * when hasFeedTab holds, with the pending channel if one is set, else the first configured
     * channel.
     */
    private HashMap<HomeTabKey, Bundle> buildTabArguments() {
        HashMap<HomeTabKey, Bundle> map = new HashMap<>();

        Bundle newsstandArgs = new Bundle();
        newsstandArgs.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        map.put(HomeTabKey.NEWSSTAND, newsstandArgs);

        if (hasFeedTab()) {
            Bundle feedArgs = new Bundle();
            feedArgs.putInt("NativeHomeFeedFragment.channelId", resolveChannelId());
            map.put(HomeTabKey.HOME_FEED, feedArgs);
        }

        return map;
    }

    private int resolveChannelId() {
        return pendingChannelId == -1 ? getFirstChannelId() : pendingChannelId;
    }

    private int getFirstChannelId() {
        // Takes the first configured feed channel, so at least one channel must exist whenever the
        // feed tab is built.
        return homeConfig.getFeedChannels().get(0).getId();
    }

    private void setupPager() {
        // The adapter is built only once; later template loads reuse the existing pager, tabs and
        // selection bar.
        if (pagerAdapter == null) {

            HashMap<HomeTabKey, Bundle> args = buildTabArguments();
            // The adapter is set on the pager before the selection bar is set up, because
            // SelectionPresenter receives the adapter and its first page.
            pagerAdapter = new HomeTabsPagerAdapter(this, homeSlidingTabLayout, args);
            homeViewPager.setAdapter(pagerAdapter);

            setupSelectionBar();

            setupTabs();

            // The gateway is attached to home only after the pager, selection bar and tabs exist.
            gateway.attachHome(this);
        }
    }

    private void setupTabs() {
        homeSlidingTabLayout.setSelectedTemplate(selectedTemplate);

        // The indicator starts with the resource colour; with remote config enabled, the bound
        // value replaces it, and an unreadable value falls back to black.
        int color = ColorUtils.getColor(this, R.color.accent_background_color_1);
        homeSlidingTabLayout.setSelectedIndicatorColors(color);
        homeSlidingTabLayout.setViewPager(homeViewPager, false);

        if (homeConfig.isRemoteConfigEnabled()) {
            ValueCallback colorUpdater = new ValueCallback(homeSlidingTabLayout) {
                @Override
                public void onValue(Object value) {
                    int selectColor = AppPaths.parseColor(value.toString(), Color.BLACK);
                    homeSlidingTabLayout.setSelectedIndicatorColors(selectColor);
                }
            };
            remoteConfig.bind(R.string.key_accent_background_color_1, colorUpdater);
        }
    }

    private void setupSelectionBar() {
        // setup the selection bar
        if (settings.hasSelectionBar(selectedTemplate)) {
            homeSlidingTabLayout.setViewPager(homeViewPager, false);

            selectionBar = findViewById(R.id.items_selection_bar);
            selectionPresenter = new SelectionPresenter(
                    selectionBar,
                    gateway,
                    homeConfig,
                    this,
                    settings,
                    pagerAdapter,
                    pagerAdapter.getPage(0));
            selectionPresenter.setOnReadyListener(() -> onSelectionReady());

            gateway.attachSelectionPresenter(selectionPresenter);

            // The selection bar follows the remote primary background colour.
            remoteConfig.bindView(R.string.key_primary_background_color_1, selectionBar);
        } else {
            markViewReady();
        }
    }

    private void onSelectionReady() {
        // The pager gets the presenter before the view is marked ready, so tryFinishLoading can
        // restore selections through it.
        homeViewPager.setItemSelectionPresenter(selectionPresenter);
        markViewReady();
    }

    private void markViewReady() {
        viewReady = true;
        tryFinishLoading();
    }

    private void applyDevtoolsTemplates(List<String> templates) {
        // When the devtools forcer is enabled, its list replaces the configured templates
        // entirely, in the same list object.
        TemplateForcer templateForcer = new TemplateForcer(this);
        if (templateForcer.isEnabled()) {
            ArrayList<String> forcedTemplates = templateForcer.getTemplates();
            templates.clear();
            templates.addAll(forcedTemplates);
        }
    }

    public void setTemplateIndex(int templateIndex) {
        // Same effect as setTemplate; unlike applyTemplates, it does not rebuild the menu.
        selectedTemplate = templateIndex;
    }

    private void addPublicationMenu(List<MenuItem> items) {
        // Appended after the template items, with a fixed id that onMenuItemClick routes to
        // openPublicationsPage.
        if (!shouldShowPublicationMenu()) {
            return;
        }

        String menuTitle = getString(R.string.sp_publications);
        MenuItem menuItem = new ActionMenuItem(this,
                Menu.NONE,
                R.id.native_home_activity_menu_publication,
                Menu.NONE,
                Menu.NONE,
                menuTitle);
        menuItem.setCheckable(false);

        menuItem.setIcon(ColorUtils.getTintedIcon(this, R.drawable.publication_selection_actionbar));
        items.add(menuItem);
    }

    private void addSearchMenu(List<MenuItem> items) {
        // Appended last, with a fixed id that onMenuItemClick routes to navigator.openSearch.
        if (!shouldShowSearchMenu()) {
            return;
        }

        String menuTitle = getString(R.string.sp_search);
        MenuItem menuItem = new ActionMenuItem(this,
                Menu.NONE,
                R.id.native_home_activity_menu_search,
                Menu.NONE,
                Menu.NONE,
                menuTitle);
        menuItem.setCheckable(false);

        menuItem.setIcon(ColorUtils.getTintedIcon(this, R.drawable.ic_search));
        items.add(menuItem);
    }

    private boolean shouldShowPublicationMenu() {
        // Shown only for the issue layout value 1, when there is more than one publication, and in
        // MAIN_PUBLICATION mode.
        return isSingleIssueLayout() &&
                !hasSinglePublication() &&
                viewMode == HomeViewModeListener.TabType.MAIN_PUBLICATION;
    }

    private boolean shouldShowSearchMenu() {
        return settings.isSearchEnabled(selectedTemplate) &&
                viewMode == HomeViewModeListener.TabType.MAIN_PUBLICATION;
    }

    private boolean isSingleIssueLayout() {
        return settings.getIssueLayout(this, selectedTemplate) == 1;
    }

    private boolean hasSinglePublication() {
        // A missing publication list counts as a single publication, which hides the publication
        // menu.
        return archiveBridge.getPublications() == null ||
                archiveBridge.getPublications().getCount() <= 1;
    }

    private boolean isPublicationSelectionVisible() {
        Fragment fragment = findFragment("PublicationSelectionFragment.publicationSelectionView");

        // Counts as visible only when the fragment is found and is neither detached nor being
        // removed.
        return fragment != null && !fragment.isDetached() && !fragment.isRemoving();
    }

    private boolean isTwoColumnLayout() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        // Layout type 2 for the current device class counts as the two-column layout.
        return settings.getLayoutType(isPhone, selectedTemplate) == 2;
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // Overridden so that every invalidation also rebuilds the toolbar's menu; an empty list
        // calls toolbarController.handleBack instead of setting a menu.
        super.supportInvalidateOptionsMenu();

        List<MenuItem> menuItems = buildMenuItems();
        if (menuItems.isEmpty()) {
            toolbarController.handleBack();
        } else {
            toolbarController.setNewsstandMenu(menuItems);
        }
    }

    public void reloadContent() {
        reloadHome();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int menuId = item.getItemId();
        // Returns true for archive, publication and search clicks and when no adapter exists;
        // otherwise the result comes from settings.handleMenuItem, which also handles the
        // per-template group items.
        switch (item.getItemId()) {
            case R.id.native_home_activity_menu_archive:
                openArchivePage();
                break;
            case R.id.native_home_activity_menu_publication:
                openPublicationsPage();
                return true;
            case R.id.native_home_activity_menu_search:
                this.navigator.openSearch(this);
                return true;
            default:
                if (pagerAdapter != null) {
                    return settings.handleMenuItem(menuId, pagerAdapter.getTemplateListeners());
                }
                break;
        }

        return true;
    }

    private void openPublicationsPage() {
        // Reached from the menu and from detailUpdateReceiver.
        pagerAdapter.showPublicationSelection();
    }

    private void openArchivePage() {
        pagerAdapter.showArchive();
    }

    public void resumeFromSaved() {
        // resumeFromSaved, resetToDefault and onHomeReset all just hide the loading overlay and
        // drop the error receiver.
        hideLoadingAndUnregister();
    }

    public void resetToDefault() {
        hideLoadingAndUnregister();
    }

    public void onHomeReset() {
        hideLoadingAndUnregister();
    }

    private void showLoadingError(String errorMessage) {
        // The error replaces the spinner inside the overlay, but the overlay itself stays visible.
        loadingErrorLabel.setText(errorMessage);
        loadingErrorLabel.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void changeViewMode(HomeViewModeListener.TabType viewMode) {
        this.viewMode = viewMode;

        supportInvalidateOptionsMenu();
    }

    private boolean hasMultipleGroups() {
        // Collects each template's group for the current mode in a set; more than one distinct
        // value means the templates span several groups. For example, three templates whose main
        // groups are A, A and B give the set {A, B}, size 2, so the result is true. A null list, a
        // null mode or any other mode gives false.
        Set<Object> groups = new HashSet<>();

        if (publicationIds != null && viewMode != null) {
            switch (viewMode) {
                case MAIN_PUBLICATION:
                    for (String templateName : publicationIds) {
                        int template = settings.getTemplateIndex(templateName);
                        groups.add(settings.getMainGroup(template));
                    }
                    break;

                case ARCHIVE:
                    for (String templateName : publicationIds) {
                        int template = settings.getTemplateIndex(templateName);
                        // The archive group depends on the device class as well as the template.
                        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
                        groups.add(settings.getArchiveGroup(template, isPhone));
                    }
                    break;

                case BOOKMARK:
                    for (String templateName : publicationIds) {
                        int template = settings.getTemplateIndex(templateName);
                        groups.add(settings.getBookmarkGroup(template));
                    }
                    break;

                default:
                    break;
            }
        }

        return groups.size() > 1;
    }

    public void updatePendingId(String contentId) {
        pendingId = contentId;
    }

    @Override
    public void addResultListener(ActivityResultListener resultListener) {
        resultListeners.add(resultListener);
    }

    @Override
    public void removeResultListener(ActivityResultListener resultListener) {
        // Removes only the first match; a listener that was never added is ignored.
        int listenerIndex = resultListeners.indexOf(resultListener);
        if (listenerIndex >= 0) {
            resultListeners.remove(listenerIndex);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates by index, so listeners are called in the order they were added.
        for (int i = 0; i < resultListeners.size(); i++) {
            resultListeners.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void disableSwipeArea() {
        // The layout change is posted to the UI thread because callers may be on other threads.
        DisplayUtils.runOnUiThread(() -> collapseSwipeArea());
    }

    private void collapseSwipeArea() {
        // A 0x0 size leaves the swipe-sensitive area with nothing to touch, so swipes there do
        // nothing.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        swipeSensibleArea.setLayoutParams(layoutParams);
    }

    @Override
    public void enableSwipeArea() {
        DisplayUtils.runOnUiThread(() -> expandSwipeArea());
    }

    private void expandSwipeArea() {
        // Restores a 40dp-wide strip spanning the full height.
        int width = AppPaths.dpToPx(this, 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        swipeSensibleArea.setLayoutParams(layoutParams);
    }

    public void onSelectionChanged() {
        // Records the shown flag only while the selection feature is active, which stops
        // detailUpdateReceiver from reopening the selection unless remote config is enabled.
        if (shouldShowPublicationSelection()) {
            markPublicationSelectionShown();
        }

        // Update the toolbar
        supportInvalidateOptionsMenu();
    }

    private boolean hasShownPublicationSelection() {
        SharedPreferences preferences = getSharedPreferences(PREF_KEY, MODE_PRIVATE);
        // False until markPublicationSelectionShown has been called at least once.
        return preferences.getBoolean(PREF_PUB_SELECTION_SHOWED, false);
    }

    private void markPublicationSelectionShown() {
        SharedPreferences preferences = getSharedPreferences(PREF_KEY, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_PUB_SELECTION_SHOWED, true);
        // apply saves the flag asynchronously, without blocking the caller.
        editor.apply();
    }

    @Override
    public void startContentSync() {
        contentPresenter.startSync(this);
    }

    @Override
    public void onBackPressed() {
        // The toolbar handles back first; the default back behaviour runs only when it has nothing
        // to go back to.
        if (toolbarController != null && toolbarController.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void hideLoadingAndUnregister() {
        // Dropping the error receiver here means a late loading-error broadcast no longer replaces
        // content that is already showing.
        localBroadcast.unregisterReceiver(loadingErrorReceiver);
        enableSwipeArea();
        setLoadingVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    private void setLoadingVisibility(int visibility) {
        // Acts only on a real change. VISIBLE is applied at once on the UI thread; GONE only sets
        // hideRequested and leaves the actual hide to tryFinishLoading. For example, a hide
        // requested before onViewReady keeps the spinner up until onViewReady calls
        // tryFinishLoading and the other flags are set.
        if (loadingLayout.getVisibility() != visibility) {
            // Flag actual state
            hideRequested = (visibility == View.GONE);
            // Hide now or later depending on several conditions
            if (visibility == View.VISIBLE) {
                Logger.logDebug("Setting newsstand loading spinner to " + visibility);
                runOnUiThread(new LoadingVisibilityRunnable(loadingLayout, this, visibility));
            }
            if (hideRequested) {
                tryFinishLoading();
            }
        }
    }

    public NewsstandTemplate getSettings() {
        return settings;
    }

    public void setHomeTitle(String title) {
        fragmentHolder.setTitle(title);
    }

    // HomeActivity events
    @Override
    public void onDataReady() {
        // Marks the data side as ready; the gate still waits for viewReady and viewLoaded.
        templatesLoaded = true;
        tryFinishLoading();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        // Marks the view side as loaded after the superclass has handled the event, then tries to
        // finish loading.
        viewLoaded = true;
        tryFinishLoading();
    }
}
