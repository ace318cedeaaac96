package com.ralsavia.hpubreader.hpub.view.component;

import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Sets HpubSinglePageWebClient's package-private tracker (the app's analytics, which every link
 * tap is reported to).
 */
public final class HpubSinglePageWebClientInjector {

    private HpubSinglePageWebClientInjector() {
    }

    public static void setTracker(HpubSinglePageWebClient target, ReaderHelper analytics) {
        target.tracker = analytics;
    }
}
