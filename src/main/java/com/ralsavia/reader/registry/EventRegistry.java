/*
 * Declares one default register overload per collaborator type, so an implementation overrides
 * only the overloads it needs. The compiler picks the overload from the argument's static type. By
 * default only the IssueViewHolder overload does anything: it binds a thumbnail loader to the
 * holder. Every other default is empty.
 */
package com.ralsavia.reader.registry;

import com.ralsavia.paperlitcore.observer.core.CoreObserver;
import com.ralsavia.reader.activity.ActionBarHost;
import com.ralsavia.reader.activity.ActivityObserver;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolder;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolderBinder;
import com.ralsavia.reader.item.ItemObserver;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.observer.ModelObserver;
import com.ralsavia.reader.util.DataObserver;
import com.ralsavia.reader.util.ThumbnailLoaderProvider;
import com.ralsavia.reader.util.loader.ResourceHandle;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.ViewObserver;
import com.ralsavia.reader.web.WebObserver;
import com.ralsavia.reader.webclient.RalsaviaWebViewClient;

/**
 * Gives the objects handed to EventDispatcher.register their collaborators. Install one with
 * EventDispatcher.register(new EventRegistry() {}) at app start. Only the archive rows need one
 * (their cover loader); the other objects have nothing to receive.
 */
public interface EventRegistry {
    /**
     * Assigns the loader from ThumbnailLoaderProvider.get() on each call, so registering the same
     * holder twice sets it again.
     */
    default void register(IssueViewHolder holder) {
        IssueViewHolderBinder.setLoader(holder, ThumbnailLoaderProvider.get());
    }

    default void register(ActionBarHost host) {
    }

    default void register(AppModel model) {
    }

    default void register(PPInterstitialAdActivity activity) {
    }

    default void register(ReaderModel readerModel) {
    }

    default void register(ResourceHandle resourceHandle) {
    }

    default void register(PPFolioVideoPlayerActivity activity) {
    }

    default void register(PPGalleryActivity activity) {
    }

    default void register(PPImageGalleryActivity activity) {
    }

    default void register(PPAdView container) {
    }

    /**
     * An argument whose class implements several of these types, for example both ViewObserver and
     * ItemObserver, makes the call ambiguous unless it is cast to one type.
     */
    default void register(ViewObserver observer) {
    }

    default void register(ItemObserver observer) {
    }

    default void register(ActivityObserver observer) {
    }

    default void register(RalsaviaWebViewClient client) {
    }

    default void register(WebObserver observer) {
    }

    default void register(ModelObserver observer) {
    }

    default void register(CoreObserver observer) {
    }

    /**
     * DataObserver is an empty marker, so this overload accepts any object declaring it.
     */
    default void register(DataObserver observer) {
    }
}
