package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.model.CatalogRepository;

/**
 * Syncs the home content: the configuration from the server, then the newsstand catalog. When
 * both are in, the home is told its data is ready; templates without an issue detail pane also
 * drop the loading view then (with one, the detail's first update does). Without a configuration
 * the "SPApplication.loadingError" broadcast goes out, and the home calls onLoadingError.
 */
public class ContentPresenter {
    private final ApiClient api;
    private final AppConfiguration configuration;
    private final CatalogRepository catalog;
    private final LocalBroadcastManager broadcasts;
    private PPNativeHomeActivity home;
    private boolean syncing;
    private boolean loaded;
    private boolean failed;

    public ContentPresenter(ApiClient api, AppConfiguration configuration, CatalogRepository catalog,
                            LocalBroadcastManager broadcasts) {
        this.api = api;
        this.configuration = configuration;
        this.catalog = catalog;
        this.broadcasts = broadcasts;
    }

    /** Resumed or back online: syncs if nothing is loaded yet, else refreshes the catalog. */
    public void load(PPNativeHomeActivity home) {
        this.home = home;
        if (syncing) {
            return;
        }
        if (loaded) {
            catalog.refresh(this::onCatalogLoaded);
        } else {
            startSync(home);
        }
    }

    public void startSync(PPNativeHomeActivity home) {
        this.home = home;
        if (syncing) {
            return;
        }
        syncing = true;
        BackgroundTask.run(() -> {
            api.refresh();
            return configuration.getJsonConfiguration().length() > 0;
        }, configured -> {
            if (!syncing) {
                return;
            }
            if (configured) {
                catalog.refresh(this::onCatalogLoaded);
            } else {
                syncing = false;
                broadcasts.sendBroadcast(new Intent("SPApplication.loadingError"));
            }
        }, error -> {
            syncing = false;
            broadcasts.sendBroadcast(new Intent("SPApplication.loadingError"));
        });
    }

    private void onCatalogLoaded() {
        syncing = false;
        loaded = true;
        if (home != null) {
            // After a loading error (back online), the newsstand is built again on the configuration now in.
            Fragment tabs = failed ? home.findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment") : null;
            if (tabs instanceof NewstandTabbedContainerFragment) ((NewstandTabbedContainerFragment) tabs).refresh();
            failed = false;
            home.onDataReady();
            if (!home.getSettings().hasDetailFragment(home.getTemplate())) {
                home.hideLoadingAndUnregister();
            }
        }
    }

    public void onLoadingError() {
        failed = true;
        syncing = false;
        loaded = false;
    }

    /** Results arriving while paused are kept (loaded) and reported at the next load. */
    public void pause() {
        home = null;
    }

    public void destroy() {
        home = null;
        syncing = false;
    }
}
