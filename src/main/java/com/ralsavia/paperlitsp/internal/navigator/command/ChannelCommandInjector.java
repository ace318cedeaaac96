/*
 * Static setters that fill a ChannelCommand's package-private reader and presenter fields, which
 * only code in the same package can reach.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitsp.domain.interactor.ChannelPresenter;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class ChannelCommandInjector {
    public static void injectReader(ChannelCommand command, ArchiveListener reader) {
        command.reader = reader;
    }

    public static void injectPresenter(ChannelCommand command, ChannelPresenter presenter) {
        command.presenter = presenter;
    }
}
