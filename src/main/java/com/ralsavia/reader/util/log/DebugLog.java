package com.ralsavia.reader.util.log;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(Object value) {
        Log.d(TAG, String.valueOf(value));
    }

    /**
     * Logs a warning with the caller's stack when the value is null; never throws.
     */
    public static void assertNotNull(Object value) {
        if (value == null) {
            Log.w(TAG, "Unexpected null value", new Throwable());
        }
    }
}
