/*
 * Static setters that write dependencies into PPNativeHomeActivity's package-private fields, one
 * setter per field, so that code outside the activity can fill them without public fields. Each
 * setter assigns the value as given, null included, and does nothing else.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.internal.IntentHandler;
import com.ralsavia.paperlitsp.internal.navigation.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.presenter.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.residemenu.ResideMenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionGateway;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.service.Notifier;
import com.ralsavia.paperlitsp.service.StartupHelper;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.util.drawable.ResourceHelper;

/**
 * Sets PPNativeHomeActivity's package-private injected fields.
 */
public final class PPNativeHomeActivityInjector {
    public static void setStartupHelper(PPNativeHomeActivity target, StartupHelper value) {
        target.startupHelper = value;
    }

    public static void setToolbarController(PPNativeHomeActivity target, NativeHomeView value) {
        target.toolbarController = value;
    }

    public static void setPresenter(PPNativeHomeActivity target, HomePresenter value) {
        target.presenter = value;
    }

    public static void setContentPresenter(PPNativeHomeActivity target, ContentPresenter value) {
        target.contentPresenter = value;
    }

    public static void setSettings(PPNativeHomeActivity target, NewsstandTemplate value) {
        target.settings = value;
    }

    public static void setRemoteConfig(PPNativeHomeActivity target, ConfigBinder value) {
        target.remoteConfig = value;
    }

    public static void setResourceHelper(PPNativeHomeActivity target, ResourceHelper value) {
        target.resourceHelper = value;
    }

    public static void setIntentHandler(PPNativeHomeActivity target, IntentHandler value) {
        target.intentHandler = value;
    }

    public static void setGateway(PPNativeHomeActivity target, SelectionGateway value) {
        target.gateway = value;
    }

    public static void setThemeModel(PPNativeHomeActivity target, CatalogRepository value) {
        target.themeModel = value;
    }

    public static void setArchiveBridge(PPNativeHomeActivity target, ArchiveBridge value) {
        target.archiveBridge = value;
    }

    public static void setNavigator(PPNativeHomeActivity target, ArchiveListener value) {
        target.navigator = value;
    }

    public static void setNotifier(PPNativeHomeActivity target, Notifier value) {
        target.notifier = value;
    }

    /**
     * Sets the injected configuration field only. HomeActivityListener.onCreate still builds its
     * own homeConfig, so the activity holds both objects.
     */
    public static void setConfiguration(PPNativeHomeActivity target, AppConfiguration value) {
        target.configuration = value;
    }

    /**
     * Typed on HomeActivityListener, so it works for any subclass. The value must be set before
     * onPostCreate, where the base class attaches the presenter and builds the menu; if it is set
     * later, that step is skipped.
     */
    public static void setMenuPresenter(HomeActivityListener target, ResideMenuPresenter value) {
        target.menuPresenter = value;
    }
}
