package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/**
 * Callbacks of the loaders; each user overrides those of the load it starts.
 */
public abstract class ContentLoadListener {

    /** An issue was loaded. */
    public void onLoaded(PPIssue issue) {
    }

    /** An issue load failed. */
    public void onError(Exception e) {
    }

    /** An image was loaded (CoverLoader). */
    public void onLoaded(String url, Bitmap bitmap) {
    }

    /** An image load failed (CoverLoader). */
    public void onError(String url, Exception e) {
    }

    /**
     * Bytes downloaded so far; total is -1 when the server sends no length.
     */
    public void onProgress(int completed, int total) {
    }

    /**
     * The content of the url is in the cache; a directory for packaged content.
     */
    public void onContentReady(String url, File file) {
    }

    public void onContentFailed(String url, Exception exception) {
    }
}
