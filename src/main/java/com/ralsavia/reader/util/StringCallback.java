/*
 * Callback that receives a single String result when an operation completes.
 */
package com.ralsavia.reader.util;

public interface StringCallback {

    void onResult(String result);
}
