/*
 * Keeps a list of update listeners and calls each one, in order of registration, when a resource's
 * url and local path are reported.
 */
package com.ralsavia.reader.util.resources;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a resource has finished downloading.
 */
public class ResourceManager {

    /**
     * Copy-on-write lets a listener add or remove listeners during a notification; the loop goes
     * on over the list as it was when the loop began.
     */
    private final List<ResourceUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ResourceUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ResourceUpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyResourceUpdated(String url, String localPath) {
        for (ResourceUpdateListener listener : listeners) {
            listener.onResourceUpdated(url, localPath);
        }
    }
}
