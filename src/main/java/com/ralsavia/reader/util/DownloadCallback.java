/*
 * Single-method interface, so a lambda or method reference can implement onReady.
 */
package com.ralsavia.reader.util;

public interface DownloadCallback {

    void onReady();
}
