package com.ralsavia.reader.util.resources;

import com.ralsavia.reader.util.StringCallback;

/**
 * A request waiting for a resource to be downloaded; resolve hands it the local path.
 */
public class PendingResource {

    private final StringCallback callback;

    public PendingResource(StringCallback callback) {
        this.callback = callback;
    }

    public void resolve(String localPath) {
        callback.onResult(localPath);
    }
}
