/*
 * Static setter for the reader that OpenSubscriptionsCommand.execute uses for both of its calls.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenSubscriptionsCommandInjector {
    public static void injectReader(OpenSubscriptionsCommand command, ArchiveListener reader) {
        command.reader = reader;
    }
}
