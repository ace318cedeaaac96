/*
 * Static setter that assigns the ArchiveListener which OpenAccountCommand calls in execute.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenAccountCommandInjector {

    public static void setReader(OpenAccountCommand target, ArchiveListener reader) {
        target.reader = reader;
    }
}
