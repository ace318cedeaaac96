/*
 * Builds the app's shared services once in onCreate, then serves them to the reader through the
 * ReaderApplication methods. Start-up runs in a fixed order: display and event setup, paths and
 * asset cache, the reader's stores, the first connectivity reading, the object graph and the
 * components built from it, and last the device id and session tracking. Connectivity is kept in a
 * volatile flag that refresh reads again and compares, telling each registered listener "online"
 * or "offline" only when it changes. The current issue is a volatile slot that callers set and
 * read.
 */
package com.ralsavia.paperlitsp;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsavia.hpubreader.ViewBinder;
import com.ralsavia.hpubreader.ViewBinderRegistry;
import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebClient;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitsp.internal.SessionTracker;
import com.ralsavia.paperlitsp.internal.component.AnalyticsComponentImpl;
import com.ralsavia.paperlitsp.internal.component.FolioComponentImpl;
import com.ralsavia.paperlitsp.internal.component.HpubComponent;
import com.ralsavia.paperlitsp.internal.component.HpubComponentImpl;
import com.ralsavia.paperlitsp.internal.component.ReaderComponentImpl;
import com.ralsavia.paperlitsp.internal.component.ReaderPdfComponentImpl;
import com.ralsavia.paperlitsp.internal.di.AppComponentImpl;
import com.ralsavia.paperlitsp.internal.di.AppModule;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.note.NoteRepository;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.pdf.PdfInjector;
import com.ralsavia.reader.registry.EventRegistry;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ConnectionChangeReceiver;
import com.ralsavia.reader.util.EventDispatcher;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.resources.ResourceManager;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.readers.Injector;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: sets up the paths, the file cache, the object graph and the components that
 * inject the app's classes, the device snapshot, the device id and session tracking at start, and
 * serves the reader the current issue, its model and the connectivity.
 */
public class SPApplication extends Application implements ReaderApplication {
    /**
     * Copy-on-write, so refresh can walk the listeners while others are added or removed;
     * addListener keeps each listener at most once.
     */
    private final List<StringCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * The last connectivity reading; isOnline and isConnected both return it, and after start-up
     * only refresh changes it.
     */
    private volatile boolean online;
    private volatile PPIssue currentIssue;
    private ReaderModel readerModel;
    private final ResourceManager resourceManager = new ResourceManager();
    /**
     * Set in onCreate, like highlightStore and readerModel, so their getters return null before it
     * has run.
     */
    private NoteRepository noteRepository;
    private HighlightStore highlightStore;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayUtils.setApplication(this);
        EventDispatcher.register(new EventRegistry() {});
        // Paths and the asset cache are set up before anything below is built; loadBitmap later
        // reads files through AssetLoader.getInstance().
        AppPaths.forApplication(this);
        AssetLoader.create(this);
        readerModel = new ReaderModelImpl(this);
        noteRepository = new NoteRepository(this);
        highlightStore = new HighlightStore(this);
        // Seeds the flag with the start state, so refresh stays silent until connectivity really
        // changes.
        online = readOnline();
        // Apps targeting Android 7 or later get no connectivity broadcast through the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new ConnectionChangeReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // One module and one app component; every component built below takes this same app
        // component as its dependency, so they share one graph.
        AppModule module = new AppModule(this);
        AppComponentImpl app = new AppComponentImpl(module);
        DependencyInjector.init(app, FolioComponentImpl.builder().dependencies(app).build(),
                AnalyticsComponentImpl.builder().dependencies(app).build());
        PdfInjector.setComponent(ReaderPdfComponentImpl.builder().dependencies(app).build());
        Injector.setComponent(ReaderComponentImpl.builder().dependencies(app).build());
        final HpubComponent hpub = HpubComponentImpl.builder().dependencies(app).build();
        // Routes each bind call to the matching injection of the single hpub component built
        // above.
        ViewBinderRegistry.setViewBinder(new ViewBinder() {
            @Override
            public void bindReader(ReaderActivity readerActivity) {
                hpub.injectActivity(readerActivity);
            }

            @Override
            public void bindDownloadFragment(IssueDownloadFragment fragment) {
                hpub.injectFragment(fragment);
            }

            @Override
            public void bindComponent(HpubSinglePageWebClient client) {
                hpub.injectSinglePageWebClient(client);
            }
        });
        // Initialized before getInstance is called two lines down, where the id is resolved with a
        // reader display built from the configuration and the domain settings.
        DeviceIdManager.initialize(this);
        ReaderDisplay readerDisplay = module.provideReaderDisplay(app.configuration(), module.provideDomainSettings());
        DeviceIdManager.getInstance().resolveDeviceId(readerDisplay);
        // Receives the lifecycle callbacks of every activity created from here on.
        registerActivityLifecycleCallbacks(new SessionTracker());
    }

    /**
     * Volatile so another thread reading the issue sees the latest one set; null until the first
     * call.
     */
    @Override
    public void setCurrentIssue(PPIssue issue) {
        currentIssue = issue;
    }

    @Override
    public PPIssue getCurrentIssue() {
        return currentIssue;
    }

    @Override
    public ReaderModel getReaderModel() {
        return readerModel;
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @Override
    public NoteRepository getNoteRepository() {
        return noteRepository;
    }

    @Override
    public HighlightStore getHighlightStore() {
        return highlightStore;
    }

    @Override
    public void addListener(StringCallback listener) {
        // Ignores a listener already registered (by equals), so each one is told of a change only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(StringCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void refresh() {
        // Example: with the flag true and a new reading of false, the flag becomes false and each
        // listener gets "offline"; a reading equal to the flag does nothing.
        boolean nowOnline = readOnline();
        if (nowOnline != online) {
            online = nowOnline;
            for (StringCallback listener : listeners) {
                listener.onResult(nowOnline ? "online" : "offline");
            }
        }
    }

    /**
     * Online only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or no active network counts as offline.
     */
    private boolean readOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Returns the cached flag, not a fresh reading; refresh is what updates it.
     */
    @Override
    public boolean isOnline() {
        return online;
    }

    /**
     * Same cached flag as isOnline.
     */
    @Override
    public boolean isConnected() {
        return online;
    }

    @Override
    public Bitmap loadBitmap(String url) {
        try {
            // Gets the url's local file from the asset cache and decodes it; an IOException from
            // the cache is logged and gives null, as does a file BitmapFactory cannot decode.
            return BitmapFactory.decodeFile(AssetLoader.getInstance().getFile(url).getPath());
        } catch (IOException e) {
            Logger.logWarn("SPApplication.loadBitmap - " + url + " - " + e.getMessage());
            return null;
        }
    }

    @Override
    public String getTempDirectory() {
        // Creates the tmp folder under the app's cache directory when it is missing, then returns
        // its absolute path.
        File dir = new File(getCacheDir(), "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public String getBasePath() {
        return AppPaths.getBasePath();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
