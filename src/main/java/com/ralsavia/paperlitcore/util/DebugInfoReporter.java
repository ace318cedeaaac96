package com.ralsavia.paperlitcore.util;

import com.ralsavia.reader.util.log.Logger;

/**
 * Writes a provider's debug information to the log.
 */
public class DebugInfoReporter {

    public void report(DebugInfoProvider provider) {
        Logger.logDebug(provider.getClass().getSimpleName() + " " + provider.getDebugInfo());
    }
}
