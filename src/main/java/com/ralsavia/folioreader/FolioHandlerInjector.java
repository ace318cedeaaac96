/*
 * Assigns the given configuration to a folio handler's package-private field; null is stored as
 * given.
 */
package com.ralsavia.folioreader;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class FolioHandlerInjector {
    public static void setConfiguration(FolioHandler target, AppConfiguration value) {
        target.configuration = value;
    }
}
