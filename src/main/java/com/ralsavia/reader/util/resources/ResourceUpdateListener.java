/*
 * Callback given a resource url together with its local file path.
 */
package com.ralsavia.reader.util.resources;

public interface ResourceUpdateListener {

    void onResourceUpdated(String url, String localPath);
}
