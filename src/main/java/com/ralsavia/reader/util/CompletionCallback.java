/*
 * Callback invoked when an operation has finished, with no result.
 */
package com.ralsavia.reader.util;

public interface CompletionCallback {

    void onDone();
}
