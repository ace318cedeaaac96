/*
 * Static setters that fill BaseSelectionFragment's package-private fields from outside the class.
 */
package com.ralsavia.readers;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.CatalogRepository;

public final class BaseSelectionFragmentInjector {

    private BaseSelectionFragmentInjector() {
    }

    public static void setCatalogRepository(BaseSelectionFragment target, CatalogRepository value) {
        // The repository goes into the field named themeColors, and the configuration below into
        // readerSettings.
        target.themeColors = value;
    }

    public static void setConfiguration(BaseSelectionFragment target, AppConfiguration value) {
        target.readerSettings = value;
    }
}
