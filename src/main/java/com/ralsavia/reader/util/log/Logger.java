/*
 * Writes messages to the Android log only while logging is enabled, tagging each with the caller's
 * file name and prefixing it with the caller's method and line. Each level method records the
 * caller in shared static fields, then formats and writes, all under the class lock so that one
 * call's caller details are not mixed with another's. logLong and logWithLimit append stack frames
 * to the message and pass it on at debug level.
 */
package com.ralsavia.reader.util.log;

import android.os.Looper;
import android.util.Log;

public class Logger {

    /**
     * Off by default, so nothing is written until setEnabled(true) is called.
     */
    private static boolean enabled = false;
    private static String tag;
    private static String methodName;
    private static int lineNumber;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static String formatMessage(final String message) {
        return "[" + methodName + ":" + lineNumber + "] " + message;
    }

    /**
     * Index 1 of a trace made inside a level method is that method's caller; when the call comes
     * through logWithLevel, the recorded caller is logWithLevel itself.
     */
    private static void updateCallerInfo(StackTraceElement[] stackTraceElements) {
        tag = stackTraceElements[1].getFileName();
        methodName = stackTraceElements[1].getMethodName();
        lineNumber = stackTraceElements[1].getLineNumber();
    }

    public static synchronized void logError(final String message) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.e(tag, formatMessage(message));
    }

    public static synchronized void logInfo(final String message) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.i(tag, formatMessage(message));
    }

    public static synchronized void logDebug(final String message) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.d(tag, formatMessage(message));
    }

    public static synchronized void logVerbose(final String message) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.v(tag, formatMessage(message));
    }

    public static synchronized void logWarn(final String message) {
        if (!isEnabled()) return;
        updateCallerInfo(new Throwable().getStackTrace());
        Log.w(tag, formatMessage(message));
    }

    /**
     * Writes an error-level warning only when called on the main looper's thread and logging is
     * enabled.
     */
    public static synchronized void warnIfOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!isEnabled()) return;
            updateCallerInfo(new Throwable().getStackTrace());
            Log.e(tag, formatMessage("Task on UI Thread!"));
        }
    }

    public static void logLong(final String message) {
        logWithLimit(message, 1000);
    }

    public static void logWithLimit(final String message, final int depth) {
        logWithLevel(message, depth, "d");
    }

    /**
     * A null message or disabled logging returns before the stack is read.
     */
    private static void logWithLevel(String message, final int depth, String logLevel) {
        if (message == null || !isEnabled()) return;

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder(message);
        // Frames from index 2 up to depth minus one are appended, one per indented line; with
        // depth 5 that is frames 2, 3 and 4, and logLong's 1000 is capped by the trace length.
        for (int k = 2; k < depth && k < stackTrace.length; k++) {
            stringBuilder.append("\n\t");
            stringBuilder.append(stackTrace[k]);
        }
        message = stringBuilder.toString();

        message += "\n";

        switch (logLevel) {
            case "d":
                logDebug(message);
                break;
            case "w":
                logWarn(message);
                break;
            case "e":
                logError(message);
                break;
            default:
                logInfo(message);
                break;
        }
    }
}
