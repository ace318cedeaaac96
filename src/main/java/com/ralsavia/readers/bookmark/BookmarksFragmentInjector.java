/*
 * Static setters that fill BookmarksFragment's package-visible analytics and settings fields from
 * outside the class; the private constructor prevents instances.
 */
package com.ralsavia.readers.bookmark;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;

public final class BookmarksFragmentInjector {

    private BookmarksFragmentInjector() {
    }

    public static void setAnalytics(BookmarksFragment target, ReaderHelper value) {
        target.analytics = value;
    }

    public static void setSettings(BookmarksFragment target, ConfigBinder value) {
        target.settings = value;
    }
}
