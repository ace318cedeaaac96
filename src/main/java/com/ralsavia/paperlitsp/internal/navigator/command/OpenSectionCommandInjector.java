/*
 * Static setters for an OpenSectionCommand's reader and configuration; execute always uses the
 * reader, and uses the configuration only when the URI has a section id.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenSectionCommandInjector {
    public static void injectReader(OpenSectionCommand command, ArchiveListener reader) {
        command.reader = reader;
    }

    public static void injectConfiguration(OpenSectionCommand command, AppConfiguration configuration) {
        command.configuration = configuration;
    }
}
