/*
 * Assigns a folio loader's package-private analytics field, whose type is the analytics package's
 * ReaderHelper.
 */
package com.ralsavia.folioreader.loader;

import com.ralsavia.reader.analytics.ReaderHelper;

public final class FolioLoaderInjector {
    public static void setAnalytics(FolioLoader target, ReaderHelper value) {
        target.analytics = value;
    }
}
