package com.ralsavia.paperlitcore.util;

import java.util.HashMap;

/**
 * Supplies key/value debug information about an object for {@link DebugInfoReporter}.
 */
public abstract class DebugInfoProvider {

    public abstract HashMap<String, String> getDebugInfo();
}
