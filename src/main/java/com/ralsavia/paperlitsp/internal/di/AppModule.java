/*
 * Builds the application's shared objects from one SPApplication: most provide methods construct
 * or look up an object and pass it the application, or its resources, assets or application
 * context. The bind methods, and the later provide methods that take a concrete object, return
 * that same object typed as its interface. A request for the interface therefore yields the object
 * handed in. The factory classes in this package each wrap one method here, call it on every get()
 * and reject a null result. The application field is the only state. Methods that take parameters
 * need those objects built first, as provideReaderDisplay does with the configuration and domain
 * settings.
 */
package com.ralsavia.paperlitsp.internal.di;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.billing.helper.BillingHelper;
import com.ralsavia.billing.services.BillingServiceImpl;
import com.ralsavia.folioreader.FolioReader;
import com.ralsavia.folioreader.FolioReaderImpl;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.api.RemoteApi;
import com.ralsavia.paperlitcore.archive.ArchiveSource;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.connection.ConnectionManager;
import com.ralsavia.paperlitcore.domain.DomainRepository;
import com.ralsavia.paperlitcore.domain.DomainSettings;
import com.ralsavia.paperlitcore.service.CoreService;
import com.ralsavia.paperlitcore.storage.CoreStorage;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.internal.data.CatalogRepositoryImpl;
import com.ralsavia.paperlitsp.internal.data.ConfigBinderImpl;
import com.ralsavia.paperlitsp.internal.data.IssueRepositoryImpl;
import com.ralsavia.paperlitsp.internal.navigation.AppState;
import com.ralsavia.paperlitsp.internal.navigation.NativeHomeView;
import com.ralsavia.paperlitsp.internal.navigation.SecondLevelNavigationHandler;
import com.ralsavia.paperlitsp.internal.handler.issue.IssueNavigator;
import com.ralsavia.paperlitsp.internal.handler.issue.IssueNavigatorImpl;
import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.internal.navigator.UriNavigationHandler;
import com.ralsavia.paperlitsp.media.image.ImageLoaderImpl;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderCallbacks;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderViewModel;
import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEvents;
import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.NavigatorView;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateViews;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapterPhone;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocAdapterTablet;
import com.ralsavia.paperlitsp.presentation.view.component.LoadingView;
import com.ralsavia.paperlitsp.presentation.view.component.ProgressView;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.services.IssueBroadcastReceiver;
import com.ralsavia.paperlitsp.services.ReaderActivityViews;
import com.ralsavia.paperlitsp.services.ServiceAdapter;
import com.ralsavia.paperlitsp.services.ServiceAdapterImpl;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.paperlitsp.services.SettingsStore;
import com.ralsavia.paperlitsp.ui.binding.AdapterBinding;
import com.ralsavia.paperlitsp.ui.binding.AdapterBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.DialogBinding;
import com.ralsavia.paperlitsp.ui.binding.DialogBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.EventBinding;
import com.ralsavia.paperlitsp.ui.binding.EventBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.FooterBinding;
import com.ralsavia.paperlitsp.ui.binding.FooterBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.GridBinding;
import com.ralsavia.paperlitsp.ui.binding.GridBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.HeaderBinding;
import com.ralsavia.paperlitsp.ui.binding.HeaderBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.ListBinding;
import com.ralsavia.paperlitsp.ui.binding.ListBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.ListenerBinding;
import com.ralsavia.paperlitsp.ui.binding.ListenerBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.MenuBinding;
import com.ralsavia.paperlitsp.ui.binding.MenuBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.SectionBinding;
import com.ralsavia.paperlitsp.ui.binding.SectionBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.TabBinding;
import com.ralsavia.paperlitsp.ui.binding.TabBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.ToolbarBinding;
import com.ralsavia.paperlitsp.ui.binding.ToolbarBindingImpl;
import com.ralsavia.paperlitsp.ui.binding.ViewBinding;
import com.ralsavia.paperlitsp.ui.binding.ViewBindingImpl;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;
import com.ralsavia.reader.dependency.api.ReaderDependency;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.dependency.api.ReaderHelperProvider;
import com.ralsavia.reader.host.ReaderHost;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.paperlitsp.data.issues.IssueRepository;
import com.ralsavia.reader.model.cache.base.CacheModel;
import com.ralsavia.reader.model.data.base.DataModel;
import com.ralsavia.reader.model.format.base.FormatModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.navigation.UriNavigator;
import com.ralsavia.reader.tracking.AnalyticsTrackerProvider;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.IssueDownloadListener;
import com.ralsavia.reader.util.ReaderUtil;
import com.ralsavia.reader.util.ThumbnailLoader;
import com.ralsavia.reader.util.ThumbnailLoaderProvider;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.resources.ImageLoader;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.readers.search.SearchResults;
import com.ralsavia.readers.toc.TableOfContentsView;

import ralsavia.com.analytics.AnalyticsImpl;

public class AppModule {

    /**
     * Set once by the constructor and read by nearly every provide method. It is not checked for
     * null, so a null application makes calls such as provideResourceHelper, provideReaderDisplay
     * and provideTocAdapter throw NullPointerException.
     */
    private final SPApplication application;

    public AppModule(SPApplication application) {
        this.application = application;
    }

    public SPApplication getApplication() {
        return application;
    }

    /**
     * Returns a new NewsstandTemplateViews on every call, so two callers of this method never
     * share one.
     */
    public NewsstandTemplate provideNewsstandTemplate() {
        return new NewsstandTemplateViews();
    }

    public ReaderDependency provideReaderActivityDependency() {
        return new ReaderDependency();
    }

    public IssueRepository provideIssueRepository() {
        return new IssueRepositoryImpl(application);
    }

    public CatalogRepository provideCatalogRepository() {
        return new CatalogRepositoryImpl(application);
    }

    /**
     * Returns the application object itself rather than getApplicationContext(), unlike
     * provideServiceAdapter, provideBillingHelper and provideBillingService below. ContextFactory
     * throws if this result is null.
     */
    public Context provideContext() {
        return application;
    }

    public ReaderModel provideReaderModel() {
        return new ReaderModelImpl(application);
    }

    public ReaderUtil provideReaderUtil() {
        return new ReaderUtil(application);
    }

    /**
     * LocalBroadcastManager.getInstance keeps one manager per process, so repeated calls return
     * the same manager even though this method runs afresh each time.
     */
    public LocalBroadcastManager provideLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    /**
     * The object built is AnalyticsImpl, but callers only see it through the ReaderHelper type
     * declared here.
     */
    public ReaderHelper provideAnalytics() {
        return new AnalyticsImpl(application);
    }

    public AssetLoader provideAssetLoader() {
        return AssetLoader.create(application);
    }

    /**
     * Resources and the AssetManager are read from the application at call time and passed
     * separately, so the helper is given no Context itself.
     */
    public ResourceHelper provideResourceHelper() {
        return new ResourceHelper(application.getResources(), application.getAssets());
    }

    /**
     * Needs an AppConfiguration and DomainSettings that already exist, for example from
     * provideConfiguration and provideDomainSettings.
     */
    public ReaderDisplay provideReaderDisplay(AppConfiguration configuration,
            DomainSettings domainSettings) {
        // The cast is needed because getSystemService returns Object; the WindowManager is used
        // only to reach the default display.
        final WindowManager windowManager = (WindowManager) application
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // A fresh DisplayMetrics is filled by getMetrics before create sees it, so each call
        // reflects the default display as it is when this method runs, not a cached value.
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return ReaderDisplay.create(application, metrics, display, configuration, domainSettings);
    }

    /**
     * Delegates to ReaderHelperProvider instead of building an executor here, so whether callers
     * share one depends on that provider.
     */
    public TaskExecutor provideTaskExecutor() {
        return ReaderHelperProvider.get();
    }

    public AnalyticsTracker provideAnalyticsTracker() {
        return AnalyticsTrackerProvider.get();
    }

    /**
     * Each call builds a new AppConfiguration, passing it the paths that AppPaths.forApplication
     * derives from the application.
     */
    public AppConfiguration provideConfiguration() {
        return new AppConfiguration(application, AppPaths.forApplication(application));
    }

    public DomainRepository provideDomainRepository() {
        return DomainRepository.create(application);
    }

    public DomainSettings provideDomainSettings() {
        return DomainSettings.create(application);
    }

    /**
     * The three model objects take no arguments and are built new on every call, so they carry no
     * state from earlier calls of these methods.
     */
    public CacheModel provideCacheModel() {
        return new CacheModel();
    }

    public DataModel provideDataModel() {
        return new DataModel();
    }

    public FormatModel provideFormatModel() {
        return new FormatModel();
    }

    public ConfigBinder provideConfigBinder() {
        return new ConfigBinderImpl(application);
    }

    /**
     * Methods without the public modifier, starting here, can only be called from this package,
     * for example by the factory classes. This one and the two billing methods after it pass
     * getApplicationContext() instead of the application.
     */
    ServiceAdapter provideServiceAdapter() {
        return new ServiceAdapterImpl(application.getApplicationContext());
    }

    BillingHelper provideBillingHelper() {
        return BillingHelper.create(application.getApplicationContext());
    }

    BillingService provideBillingService() {
        return BillingServiceLoader.get(application.getApplicationContext());
    }

    LoadingView provideLoadingView() {
        return LoadingView.get();
    }

    ProgressView provideProgressView() {
        return ProgressView.get();
    }

    /**
     * Wraps the BillingService passed in, such as the one provideBillingService loads, so that
     * service must exist before this is called.
     */
    BillingServiceImpl provideBillingServiceImpl(BillingService service) {
        return BillingServiceImpl.create(service);
    }

    CoreStorage provideCoreStorage() {
        return CoreStorage.create(application);
    }

    FolioReader provideFolioReader() {
        return new FolioReaderImpl();
    }

    public NavigatorView provideNavigatorView() {
        return new NavigatorView();
    }

    /**
     * UriNavigationHandler is built without arguments, unlike most providers here, which need the
     * application.
     */
    public UriNavigator provideUriNavigator() {
        return new UriNavigationHandler();
    }

    ReaderEvents provideReaderEvents() {
        return ReaderEventsProvider.get();
    }

    ReaderCallbacks provideReaderCallbacks() {
        return new ReaderCallbacks();
    }

    /**
     * The listener argument has the type that provideArchiveListener returns. The view model
     * receives it together with the application.
     */
    public ReaderViewModel provideReaderViewModel(ArchiveListener readerArchiveListener) {
        return new ReaderViewModel(application, readerArchiveListener);
    }

    /**
     * The reader host is a new ReaderActivityViews built without the application.
     */
    ReaderHost provideReaderHost() {
        return new ReaderActivityViews();
    }

    ImageLoader provideImageLoader() {
        return new ImageLoaderImpl();
    }

    ReaderPresenter provideReaderPresenter() {
        return new ReaderPresenter();
    }

    /**
     * Picks the adapter from the is_phone boolean resource, read on each call. If the resource is
     * true the result is a TocAdapterPhone; if it is false the result is a TocAdapterTablet.
     */
    TocAdapter provideTocAdapter() {
        return application.getResources().getBoolean(R.bool.is_phone) ? new TocAdapterPhone()
                : new TocAdapterTablet();
    }

    TableOfContentsView provideToc() {
        return new SPTableOfContentsDialogFragment();
    }

    ThumbnailLoader provideThumbnailLoader() {
        return ThumbnailLoaderProvider.get();
    }

    /**
     * The ConnectionManager is created around the ArchiveSource argument, which
     * provideArchiveSource supplies by returning an ArchiveBridge unchanged.
     */
    ConnectionManager provideConnectionManager(ArchiveSource archiveSource) {
        return ConnectionManager.create(application, archiveSource);
    }

    CoreService provideCoreService() {
        return CoreService.create(application);
    }

    /**
     * Requires a CoreService, such as one from provideCoreService, and pairs it with the
     * application through ServiceHolder.create.
     */
    ServiceHolder provideServiceHolder(CoreService coreService) {
        return ServiceHolder.create(application, coreService);
    }

    SettingsStore provideSettingsStore() {
        return SettingsStore.get();
    }

    IssueBroadcastReceiver provideIssueBroadcastReceiver() {
        return IssueBroadcastReceiver.get();
    }

    /**
     * No object is created: the ApiClient passed in is returned typed as RemoteApi, so RemoteApi
     * users get whatever client the caller supplies.
     */
    public RemoteApi provideRemoteApi(ApiClient client) {
        return client;
    }

    /**
     * Follows the same pattern as provideRemoteApi: the given ArchiveBridge is returned unchanged
     * as an ArchiveSource.
     */
    ArchiveSource provideArchiveSource(ArchiveBridge bridge) {
        return bridge;
    }

    /** ------------------- BINDINGS --------------------- */

    public ViewBinding bind(ViewBindingImpl viewBindingImpl) {
        return viewBindingImpl;
    }

    /**
     * Java chooses each bind overload from the static type of its argument. Each one returns that
     * same object as its interface type, with no copy or wrapper, so the caller's implementation
     * instance is the binding.
     */
    ListBinding bind(ListBindingImpl listBindingImpl) {
        return listBindingImpl;
    }

    GridBinding bind(GridBindingImpl gridBindingImpl) {
        return gridBindingImpl;
    }

    HeaderBinding bind(HeaderBindingImpl headerBindingImpl) {
        return headerBindingImpl;
    }

    FooterBinding bind(FooterBindingImpl footerBindingImpl) {
        return footerBindingImpl;
    }

    ToolbarBinding bind(ToolbarBindingImpl toolbarBindingImpl) {
        return toolbarBindingImpl;
    }

    public MenuBinding bind(MenuBindingImpl menuBindingImpl) {
        return menuBindingImpl;
    }

    TabBinding bind(TabBindingImpl tabBinding) {
        return tabBinding;
    }

    SectionBinding bind(SectionBindingImpl sectionBinding) {
        return sectionBinding;
    }

    DialogBinding bind(DialogBindingImpl dialogBindingImpl) {
        return dialogBindingImpl;
    }

    ListenerBinding bind(ListenerBindingImpl listenerBindingImpl) {
        return listenerBindingImpl;
    }

    AdapterBinding bind(AdapterBindingImpl adapterBindingImpl) {
        return adapterBindingImpl;
    }

    EventBinding bind(EventBindingImpl eventBindingImpl) {
        return eventBindingImpl;
    }

    /**
     * The methods from here down follow the bind pattern under provide names. Each accepts a
     * concrete navigator, handler, model, state, presenter or client and returns it as the
     * interface it implements.
     */
    public IssueNavigator provideIssueNavigator(
            IssueNavigatorImpl issueNavigatorImpl) {
        return issueNavigatorImpl;
    }

    NativeHomeView provideNativeHomeView(SecondLevelNavigationHandler navigator) {
        return navigator;
    }

    /**
     * ArchiveNavigator is exposed as ArchiveListener, the type that provideReaderViewModel takes
     * as its argument.
     */
    ArchiveListener provideArchiveListener(ArchiveNavigator navigator) {
        return navigator;
    }

    public IssueModel provideIssueModel(IssueModelImpl issueModelImpl) {
        return issueModelImpl;
    }

    /**
     * AppState is returned as the download listener, so download callbacks reach that same state
     * object.
     */
    IssueDownloadListener provideIssueDownloadListener(AppState appState) {
        return appState;
    }

    SearchResults provideSearchResults(SearchPresenter searchPresenter) {
        return searchPresenter;
    }

    /**
     * Returns the ApiClient as RemoteApi in the same way as provideRemoteApi; both methods yield
     * the argument itself.
     */
    RemoteApi provideApiModel(ApiClient client) {
        return client;
    }
}
