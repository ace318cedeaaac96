/*
 * Static setters that assign a PresenterCommand's reader field, typed ArchiveListener, and its
 * presenter field, typed RestorePurchasesPresenter; each call replaces any earlier value.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitsp.presentation.residemenu.RestorePurchasesPresenter;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class PresenterCommandInjector {
    public static void injectReader(PresenterCommand command, ArchiveListener reader) {
        command.reader = reader;
    }

    public static void injectPresenter(PresenterCommand command, RestorePurchasesPresenter presenter) {
        command.presenter = presenter;
    }
}
