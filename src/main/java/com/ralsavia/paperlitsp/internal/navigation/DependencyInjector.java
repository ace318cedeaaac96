/*
 * Fills the fields of activities, fragments, adapters, commands and other app objects by hand.
 * Each inject overload pushes values into its target through that class's injector setters. Values
 * are either taken from the AppComponentImpl graph held in a static field or created new on each
 * call. init must run before any inject call or private helper, because they all dereference app.
 * The getters return whatever init stored, which is null before it runs.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.internal.IntentHandler;
import com.ralsavia.paperlitsp.internal.SessionTracker;
import com.ralsavia.paperlitsp.internal.SessionTrackerInjector;
import com.ralsavia.paperlitsp.internal.component.AnalyticsComponent;
import com.ralsavia.paperlitsp.internal.component.FolioComponent;
import com.ralsavia.paperlitsp.internal.di.AppComponentImpl;
import com.ralsavia.paperlitsp.internal.di.NativeHomeViewFactory;
import com.ralsavia.paperlitsp.internal.navigator.command.ApiConfigExecutorInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.ApiRefreshCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.ChannelCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.ChannelCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenAccountCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenAccountCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenIssueCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenIssueCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenLastIssueCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenLastIssueCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenLatestIssueCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenLatestIssueCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenNewsstandSearchCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenNewsstandSearchCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSectionCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSectionCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.PresenterCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.PresenterCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSettingsCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSettingsCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSsoCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSsoCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSubscriptionsCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.OpenSubscriptionsCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.RedeemCouponCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.RedeemCouponCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.SsoLoginCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.SsoLoginCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.TrackEventCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.TrackEventCommandInjector;
import com.ralsavia.paperlitsp.internal.navigator.command.UpdatePmTokenCommand;
import com.ralsavia.paperlitsp.internal.navigator.command.UpdatePmTokenCommandInjector;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.domain.interactor.ChannelPresenter;
import com.ralsavia.paperlitsp.domain.interactor.IssuePresenter;
import com.ralsavia.paperlitsp.issues.IssueDataSource;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelFactory;
import com.ralsavia.paperlitsp.presentation.presenter.BookmarkPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.LifecycleHandler;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionGateway;
import com.ralsavia.paperlitsp.presentation.residemenu.ResideMenuPresenter;
import com.ralsavia.paperlitsp.presentation.residemenu.RestorePurchasesPresenter;
import com.ralsavia.paperlitsp.presentation.residemenu.SubscriptionRouter;
import com.ralsavia.paperlitsp.presentation.view.CouponPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivityInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapterInjector;
import com.ralsavia.paperlitsp.presentation.view.component.LoaderComponent;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment;
import com.ralsavia.paperlitsp.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.service.Notifier;
import com.ralsavia.paperlitsp.service.StartupHelper;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;

/**
 * Fills the injected fields of the app's objects, one overload per class, from the app's object
 * graph that SPApplication installs with init at start.
 */
public final class DependencyInjector {
    /**
     * Set only by init and read by every inject method; an inject before init throws
     * NullPointerException.
     */
    private static AppComponentImpl app;
    /**
     * This and the analytics component are stored by init only so the getters can hand them out;
     * no inject method reads them.
     */
    private static FolioComponent folioComponent;
    private static AnalyticsComponent analyticsComponent;

    private DependencyInjector() {
    }

    /**
     * Replaces all three references on each call, so a second init changes what later targets
     * receive while earlier targets keep what they already got.
     */
    public static void init(AppComponentImpl component, FolioComponent folio, AnalyticsComponent analytics) {
        app = component;
        folioComponent = folio;
        analyticsComponent = analytics;
    }

    public static AppComponentImpl getAppComponent() {
        return app;
    }

    public static FolioComponent getFolioComponent() {
        return folioComponent;
    }

    public static AnalyticsComponent getAnalyticsComponent() {
        return analyticsComponent;
    }

    /**
     * Asks the module on every call, so each injected broadcast manager comes from a fresh call to
     * provideLocalBroadcastManager.
     */
    private static LocalBroadcastManager broadcasts() {
        return app.module().provideLocalBroadcastManager();
    }

    /**
     * Builds a new ReaderHelper over the graph's readerDataSource each time, so targets never
     * share a helper through this method.
     */
    private static ReaderHelper positions() {
        return new ReaderHelper(app.readerDataSource());
    }

    /**
     * Each call creates a new RestorePurchasesPresenter from broadcasts() and the graph's billing
     * service, so PPNativeHomeActivity and PresenterCommand each get their own.
     */
    private static RestorePurchasesPresenter restorePresenter() {
        return new RestorePurchasesPresenter(broadcasts(), app.billingService());
    }

    /**
     * The browser URL receiver is created new for each tracker; the session and configuration come
     * from the graph.
     */
    public static void inject(SessionTracker target) {
        SessionTrackerInjector.setSession(target, app.session());
        SessionTrackerInjector.setConfiguration(target, app.configuration());
        SessionTrackerInjector.setBrowserUrlReceiver(target, new BrowserUrlBroadcastReceiver());
    }

    /**
     * The purchase handler gets the API, the archive navigator as its issue repository, and the
     * graph's tracker as analytics.
     */
    public static void inject(BillingPurchaseHandler target) {
        PurchaseHandlerInjector.injectApiClient(target, app.api());
        PurchaseHandlerInjector.injectIssueRepository(target, app.archiveNavigator());
        PurchaseHandlerInjector.injectAnalytics(target, app.tracker());
    }

    /**
     * The broadcast manager comes from the module through broadcasts() at this point, not from a
     * component accessor.
     */
    public static void inject(BillingServiceController target) {
        BillingServiceInjector.injectApiService(target, app.api());
        BillingServiceInjector.injectConfiguration(target, app.configuration());
        BillingServiceInjector.injectBroadcastManager(target, broadcasts());
        BillingServiceInjector.injectServiceHolder(target, app.serviceHolder());
    }

    public static void inject(PPNativeHomeActivity target) {
        // The toolbar's navigation handler is built here from the catalog repository and
        // configuration rather than taken from a provider, so each activity gets a fresh one.
        SecondLevelNavigationHandler toolbar = new SecondLevelNavigationHandler(app.catalogRepository(), app.configuration());
        PPNativeHomeActivityInjector.setStartupHelper(target, new StartupHelper(app.api()));
        // Calls the factory's static method, so a null view from the module throws
        // NullPointerException here, before the activity receives it.
        PPNativeHomeActivityInjector.setToolbarController(target, NativeHomeViewFactory.provideNativeHomeView(app.module(), toolbar));
        // Like StartupHelper and ContentPresenter, the HomePresenter, IntentHandler,
        // SelectionGateway and Notifier are created new on each call; the other values come from
        // the graph or its module.
        PPNativeHomeActivityInjector.setPresenter(target, new HomePresenter());
        PPNativeHomeActivityInjector.setContentPresenter(target,
                new ContentPresenter(app.api(), app.configuration(), app.catalogRepository(), broadcasts()));
        PPNativeHomeActivityInjector.setSettings(target, app.template());
        PPNativeHomeActivityInjector.setRemoteConfig(target, app.settings());
        PPNativeHomeActivityInjector.setResourceHelper(target, app.module().provideResourceHelper());
        PPNativeHomeActivityInjector.setIntentHandler(target, new IntentHandler(app.navigator()));
        PPNativeHomeActivityInjector.setGateway(target, new SelectionGateway());
        // The catalog repository also serves as the theme model, the same accessor the toolbar
        // handler and content presenter were built from.
        PPNativeHomeActivityInjector.setThemeModel(target, app.catalogRepository());
        PPNativeHomeActivityInjector.setArchiveBridge(target, app.archiveBridge());
        PPNativeHomeActivityInjector.setNavigator(target, app.archiveNavigator());
        PPNativeHomeActivityInjector.setNotifier(target, new Notifier(app.module().provideContext()));
        PPNativeHomeActivityInjector.setConfiguration(target, app.configuration());
        // The menu presenter gets a newly constructed Session rather than app.session(), plus its
        // own presenter from restorePresenter(); its other arguments are graph values.
        PPNativeHomeActivityInjector.setMenuPresenter(target, new ResideMenuPresenter(new Session(), app.archiveNavigator(),
                app.configuration(), app.settings(), restorePresenter(), app.billingService(), new SubscriptionRouter(),
                app.serviceHolder()));
    }

    /**
     * Each fragment gets its own ReaderHelper from positions(), along with the graph's archive
     * navigator.
     */
    public static void inject(BaseFragment target) {
        BaseFragmentInjector.setReaderHelper(target, positions());
        BaseFragmentInjector.setNavigator(target, app.archiveNavigator());
    }

    /**
     * IssueMapper and LifecycleHandler are created new for each fragment; settings, template and
     * navigator come from the graph.
     */
    public static void inject(ArchiveIssueSelectionFragment target) {
        ArchiveIssueSelectionFragmentInjector.setViewSettings(target, app.settings());
        ArchiveIssueSelectionFragmentInjector.setViewHelper(target, app.template());
        ArchiveIssueSelectionFragmentInjector.setNavigator(target, app.archiveNavigator());
        ArchiveIssueSelectionFragmentInjector.setIssueMapper(target, new IssueMapper());
        ArchiveIssueSelectionFragmentInjector.setPresenter(target, new LifecycleHandler());
    }

    /**
     * Follows the archive fragment's pattern, adding the archive bridge and a new
     * BookmarkPresenter.
     */
    public static void inject(BookmarksIssueSelectionFragment target) {
        BookmarksIssueSelectionFragmentInjector.setViewSettings(target, app.settings());
        BookmarksIssueSelectionFragmentInjector.setNavigator(target, app.archiveNavigator());
        BookmarksIssueSelectionFragmentInjector.setArchiveBridge(target, app.archiveBridge());
        BookmarksIssueSelectionFragmentInjector.setIssueMapper(target, new IssueMapper());
        BookmarksIssueSelectionFragmentInjector.setViewHelper(target, app.template());
        BookmarksIssueSelectionFragmentInjector.setBookmarkPresenter(target, new BookmarkPresenter());
    }

    /**
     * The presenter, settings, template, configuration, billing service, API and repository come
     * from the graph, while the data source, loader component and ReaderHelper are built here.
     */
    public static void inject(MainPublicationIssueSelectionFragment target) {
        MainPublicationIssueSelectionFragmentInjector.setPresenter(target, app.readerPresenter());
        MainPublicationIssueSelectionFragmentInjector.setViewHelper(target, app.template());
        MainPublicationIssueSelectionFragmentInjector.setConfiguration(target, app.settings());
        MainPublicationIssueSelectionFragmentInjector.setNavigator(target, app.archiveNavigator());
        MainPublicationIssueSelectionFragmentInjector.setAppConfiguration(target, app.configuration());
        MainPublicationIssueSelectionFragmentInjector.setBillingService(target, app.billingService());
        MainPublicationIssueSelectionFragmentInjector.setApi(target, app.api());
        // The data source is built from the same accessors that also fill the fragment's api and
        // storage fields.
        MainPublicationIssueSelectionFragmentInjector.setDataSource(target, new IssueDataSource(app.api(),
                app.configuration(), app.coreService(), app.issueRepository()));
        MainPublicationIssueSelectionFragmentInjector.setLoaderComponent(target, new LoaderComponent());
        // The issue store slot receives a new ReaderHelper from positions().
        MainPublicationIssueSelectionFragmentInjector.setIssueStore(target, positions());
        MainPublicationIssueSelectionFragmentInjector.setStorage(target, app.issueRepository());
        MainPublicationIssueSelectionFragmentInjector.setContext(target, app.module().provideContext());
    }

    /**
     * This fragment is filled through its own setters rather than through an injector class.
     */
    public static void inject(NativeHomeNewsstandFragment target) {
        target.setLiveConfigurationListener(app.settings());
        target.setTemplateManager(app.template());
    }

    public static void inject(IssueTabsPagerAdapter target) {
        IssueTabsPagerAdapterInjector.inject(target, app.template());
    }

    /**
     * The two calls resolve to different inject overloads by argument type: one takes the graph's
     * billing service, the other PurchaseManager.getInstance().
     */
    public static void inject(CoverFlowIssueAdapter target) {
        CoverFlowIssueAdapterInjector.inject(target, app.billingService());
        CoverFlowIssueAdapterInjector.inject(target, PurchaseManager.getInstance());
    }

    /**
     * The coupon presenter is created new for each command, and nothing from the graph is needed.
     */
    public static void inject(RedeemCouponCommand target) {
        RedeemCouponCommandInjector.injectPresenter(target, new CouponPresenter());
    }

    public static void inject(OpenSectionCommand target) {
        OpenSectionCommandInjector.injectReader(target, app.archiveNavigator());
        OpenSectionCommandInjector.injectConfiguration(target, app.configuration());
    }

    /**
     * Token updates get the graph's executor in addition to the API and configuration.
     */
    public static void inject(UpdatePmTokenCommand target) {
        UpdatePmTokenCommandInjector.setApi(target, app.api());
        UpdatePmTokenCommandInjector.setConfiguration(target, app.configuration());
        UpdatePmTokenCommandInjector.setThreadExecutor(target, app.executor());
    }

    /**
     * The subscriptions, settings, SSO, account and newsstand search commands each receive only
     * the archive navigator as their reader.
     */
    public static void inject(OpenSubscriptionsCommand target) {
        OpenSubscriptionsCommandInjector.injectReader(target, app.archiveNavigator());
    }

    public static void inject(OpenSettingsCommand target) {
        OpenSettingsCommandInjector.injectReader(target, app.archiveNavigator());
    }

    public static void inject(OpenSsoCommand target) {
        OpenSsoCommandInjector.injectReader(target, app.archiveNavigator());
    }

    public static void inject(OpenAccountCommand target) {
        OpenAccountCommandInjector.setReader(target, app.archiveNavigator());
    }

    /**
     * Takes the session and issue loader from the graph alongside the navigator.
     */
    public static void inject(OpenLatestIssueCommand target) {
        OpenLatestIssueCommandInjector.setSession(target, app.session());
        OpenLatestIssueCommandInjector.setIssueLoader(target, app.issueLoader());
        OpenLatestIssueCommandInjector.setReader(target, app.archiveNavigator());
    }

    /**
     * IssueModelFactory and IssuePresenter are created new for each command; the presenter is
     * built from the api and issueRepository accessors used elsewhere.
     */
    public static void inject(OpenIssueCommand target) {
        OpenIssueCommandInjector.injectReader(target, app.archiveNavigator());
        OpenIssueCommandInjector.injectIssueModelFactory(target, new IssueModelFactory());
        OpenIssueCommandInjector.injectBillingService(target, app.billingService());
        OpenIssueCommandInjector.injectPresenter(target, new IssuePresenter(app.api(), app.issueRepository()));
    }

    /**
     * Unlike the latest-issue command, this one also gets configuration and the issue repository,
     * but no session.
     */
    public static void inject(OpenLastIssueCommand target) {
        OpenLastIssueCommandInjector.setReader(target, app.archiveNavigator());
        OpenLastIssueCommandInjector.setConfiguration(target, app.configuration());
        OpenLastIssueCommandInjector.setIssueLoader(target, app.issueLoader());
        OpenLastIssueCommandInjector.setIssueRepository(target, app.issueRepository());
    }

    /**
     * Uses app.analytics(), a different accessor from the tracker given to BillingPurchaseHandler.
     */
    public static void inject(TrackEventCommand target) {
        TrackEventCommandInjector.setAnalytics(target, app.analytics());
    }

    /**
     * Filled through ApiConfigExecutorInjector with the executor, configuration and API.
     */
    public static void inject(ApiRefreshCommand target) {
        ApiConfigExecutorInjector.setThreadExecutor(target, app.executor());
        ApiConfigExecutorInjector.setConfiguration(target, app.configuration());
        ApiConfigExecutorInjector.setApi(target, app.api());
    }

    /**
     * The SSO presenter is built from app.api(), and the command also receives app.api() directly
     * through its own setter.
     */
    public static void inject(SsoLoginCommand target) {
        SsoLoginCommandInjector.injectPresenter(target, new SsoLoginPresenter(app.api()));
        SsoLoginCommandInjector.injectConfiguration(target, app.configuration());
        SsoLoginCommandInjector.injectApi(target, app.api());
    }

    /**
     * A ChannelPresenter is created new for each command from the graph's API.
     */
    public static void inject(ChannelCommand target) {
        ChannelCommandInjector.injectReader(target, app.archiveNavigator());
        ChannelCommandInjector.injectPresenter(target, new ChannelPresenter(app.api()));
    }

    /**
     * Each presenter command gets a fresh RestorePurchasesPresenter, separate from the one built
     * for the home activity's menu.
     */
    public static void inject(PresenterCommand target) {
        PresenterCommandInjector.injectReader(target, app.archiveNavigator());
        PresenterCommandInjector.injectPresenter(target, restorePresenter());
    }

    /**
     * As with the other reader-only commands, the archive navigator is the only value injected.
     */
    public static void inject(OpenNewsstandSearchCommand target) {
        OpenNewsstandSearchCommandInjector.injectReader(target, app.archiveNavigator());
    }
}
