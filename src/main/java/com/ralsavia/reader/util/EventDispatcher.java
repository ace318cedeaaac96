/*
 * Static facade that forwards objects to a single shared EventRegistry, with one overload per
 * accepted type. The registry must be installed through register(EventRegistry) before any other
 * overload is called; otherwise those calls throw NullPointerException on the null field. The
 * overload is chosen at compile time from the argument's declared type, so an object implementing
 * several of these types needs a cast to pick one.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.activity.ActionBarHost;
import com.ralsavia.reader.activity.ActivityObserver;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.registry.EventRegistry;
import com.ralsavia.reader.webclient.RalsaviaWebViewClient;
import com.ralsavia.reader.web.WebObserver;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolder;
import com.ralsavia.reader.item.ItemObserver;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.observer.ModelObserver;
import com.ralsavia.reader.util.loader.ResourceHandle;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.ViewObserver;
import com.ralsavia.paperlitcore.observer.core.CoreObserver;

public class EventDispatcher {

    /**
     * Shared by every overload; it is replaced, not merged, each time register(EventRegistry)
     * runs.
     */
    private static EventRegistry registry;

    /**
     * Each forwarding overload passes its argument with the same static type, so EventRegistry
     * needs a matching register overload for every type accepted here.
     */
    public static void register(ActionBarHost host) {
        registry.register(host);
    }

    public static void register(AppModel model) {
        registry.register(model);
    }

    /**
     * Installs the registry rather than registering into it; a later call swaps the target for all
     * subsequent registrations.
     */
    public static void register(EventRegistry registry) {
        EventDispatcher.registry = registry;
    }

    public static void register(PPInterstitialAdActivity activity) {
        registry.register(activity);
    }

    public static void register(ReaderModel readerModel) {
        registry.register(readerModel);
    }

    public static void register(IssueViewHolder observer) {
        registry.register(observer);
    }

    public static void register(ResourceHandle resourceHandle) {
        registry.register(resourceHandle);
    }

    public static void register(PPFolioVideoPlayerActivity activity) {
        registry.register(activity);
    }

    public static void register(PPGalleryActivity activity) {
        registry.register(activity);
    }

    public static void register(PPImageGalleryActivity activity) {
        registry.register(activity);
    }

    public static void register(PPAdView container) {
        registry.register(container);
    }

    public static void register(ViewObserver observer) {
        registry.register(observer);
    }

    public static void register(ItemObserver observer) {
        registry.register(observer);
    }

    public static void register(ActivityObserver observer) {
        registry.register(observer);
    }

    public static void register(RalsaviaWebViewClient client) {
        registry.register(client);
    }

    public static void register(WebObserver observer) {
        registry.register(observer);
    }

    public static void register(ModelObserver observer) {
        registry.register(observer);
    }

    public static void register(CoreObserver observer) {
        registry.register(observer);
    }

    public static void register(DataObserver observer) {
        registry.register(observer);
    }

}
