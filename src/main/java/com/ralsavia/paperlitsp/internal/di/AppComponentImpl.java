/*
 * Builds the app's shared objects once in the constructor, from the module and the factories, and
 * serves them through the AppComponent getters and a few extra ones. Configuration is read first
 * because the archive navigator, the API client and the archive bridge are built from it. The
 * context is read first because the API URL and the session need it. The getters without a field
 * keep nothing: each call goes to the module or a factory, or builds a new object such as an
 * IssueLoader or a SearchPresenter.
 */
package com.ralsavia.paperlitsp.internal.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.api.FirebaseApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.service.CoreService;
import com.ralsavia.paperlitcore.session.SessionManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.data.issues.IssueLoader;
import com.ralsavia.paperlitsp.internal.component.AppComponent;
import com.ralsavia.paperlitsp.internal.data.IssueRepositoryImpl;
import com.ralsavia.paperlitsp.internal.navigation.AppState;
import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.navigation.UriNavigator;
import com.ralsavia.reader.util.CurrentPageDatabase;
import com.ralsavia.reader.util.IssueDownloadListener;
import com.ralsavia.readers.search.SearchResults;
import com.ralsavia.readers.toc.TableOfContentsView;

/**
 * The app's object graph over AppModule: the stateful objects are made once here; the others are
 * made by the module on each call.
 */
public final class AppComponentImpl implements AppComponent {
    private final AppModule module;
    private final AppConfiguration configuration;
    private final ConfigBinder settings;
    private final CatalogRepository catalog;
    private final IssueRepositoryImpl issues;
    private final ArchiveListener navigator;
    private final UriNavigator uriNavigator;
    private final IssueDownloadListener appState;
    private final ReaderHelper analytics;
    private final FirebaseApi api;
    private final SessionManager session;
    private final ArchiveBridge archiveBridge;
    private final BillingService billingService;
    /**
     * The one page database that readerDataSource returns on every call.
     */
    private final CurrentPageDatabase pages = new CurrentPageDatabase();

    public AppComponentImpl(AppModule module) {
        this.module = module;
        Context app = module.provideContext();
        configuration = module.provideConfiguration();
        settings = ConfigBinderFactory.provideConfigBinder(module);
        catalog = module.provideCatalogRepository();
        // The cast requires the module to supply an IssueRepositoryImpl, because issueRepository()
        // returns that concrete type.
        issues = (IssueRepositoryImpl) module.provideIssueRepository();
        // The archive navigator is built over the configuration loaded just above.
        navigator = ReaderNavigatorFactory.provideReaderNavigator(module, new ArchiveNavigator(configuration));
        uriNavigator = UriNavigatorFactory.provideUriNavigator(module);
        // The module wraps a new AppState to produce the download listener kept for the
        // component's lifetime.
        appState = IssueDownloadListenerFactory.provideIssueDownloadListener(module, new AppState());
        analytics = module.provideAnalytics();
        // One client serves both the ApiClient and the FirebaseApi slots.
        api = new FirebaseApi(configuration, app.getString(R.string.api_url));
        session = new SessionManager(app, analytics);
        archiveBridge = new ArchiveBridge(configuration);
        // The archive bridge must exist first, as it is the archive source that this call wires
        // up.
        module.provideConnectionManager(module.provideArchiveSource(archiveBridge));   // passes "went online" on to the home
        billingService = module.provideBillingService();
    }

    public AppModule module() {
        return module;
    }

    public FirebaseApi api() {
        return api;
    }

    public SessionManager session() {
        return session;
    }

    public ArchiveBridge archiveBridge() {
        return archiveBridge;
    }

    public BillingService billingService() {
        return billingService;
    }

    /**
     * Nothing is kept here; each call goes back to the module.
     */
    public AnalyticsTracker tracker() {
        return module.provideAnalyticsTracker();
    }

    public CoreService coreService() {
        return module.provideCoreService();
    }

    public ServiceHolder serviceHolder() {
        // Builds the holder around a core service fetched from the module on that same call.
        return ServiceHolderFactory.provideServiceHolder(module, coreService());
    }

    public ReaderPresenter readerPresenter() {
        // Each presenter gets the component's single API client.
        return ControllerProviderFactory.provideController(module).setApiClient(api);
    }

    public NewsstandTemplate template() {
        return module.provideNewsstandTemplate();
    }

    public IssueLoader issueLoader() {
        // A new loader each call, built over the shared client, configuration and issue
        // repository; the repository serves as its archive.
        return new IssueLoader(api, configuration, issues);
    }

    @Override
    public ReaderHelper analytics() {
        return analytics;
    }

    @Override
    public AppConfiguration configuration() {
        return configuration;
    }

    @Override
    public ConfigBinder settings() {
        return settings;
    }

    /** A toolbar command's action is an app command link, run by the URI navigator. */
    @Override
    public ActionHandler actionHandler() {
        // Returns false when the action is null or the activity is not a FragmentActivity.
        // Otherwise it returns whatever the URI navigator reports for the action.
        return (Activity activity, String action) -> action != null && activity instanceof FragmentActivity
                && uriNavigator.handleUri((FragmentActivity) activity, action);
    }

    @Override
    public TaskExecutor executor() {
        return module.provideTaskExecutor();
    }

    @Override
    public ArchiveListener archiveNavigator() {
        return navigator;
    }

    @Override
    public IssueDownloadListener issueDownloadListener() {
        return appState;
    }

    @Override
    public IssueRepositoryImpl issueRepository() {
        return issues;
    }

    @Override
    public CurrentPageDatabase readerDataSource() {
        return pages;
    }

    @Override
    public CatalogRepository catalogRepository() {
        return catalog;
    }

    @Override
    public BookmarkStore bookmarkStore() {
        // Comes from a static holder, not from a field of this component.
        return DisplayUtils.getBookmarkStore();
    }

    @Override
    public Object userManager() {
        // The same SessionManager that session() returns.
        return session;
    }

    @Override
    public UriNavigator navigator() {
        return uriNavigator;
    }

    @Override
    public SharedPreferences folioPreferences() {
        // Opened in private mode under the name "folio_reader" on each call.
        return module.provideContext().getSharedPreferences("folio_reader", Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences pdfPreferences() {
        // Opened in private mode under the name "pdf_reader" on each call.
        return module.provideContext().getSharedPreferences("pdf_reader", Context.MODE_PRIVATE);
    }

    @Override
    public HighlightStore annotationRepository() {
        // Read from the application object on each call.
        return module.getApplication().getHighlightStore();
    }

    @Override
    public TableOfContentsView tableOfContents() {
        return TocFactory.provideToc(module);
    }

    @Override
    public SearchResults searchService() {
        // A new SearchPresenter is passed to the factory on every call.
        return SearchResultsFactory.provideSearchResults(module, new SearchPresenter());
    }
}
