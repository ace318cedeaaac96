package com.ralsavia.reader.model;

/**
 * Hears how an issue download goes; called on the main thread.
 */
public interface DownloadJobListener {

    /** The archive is downloaded and unpacked. */
    void onJobCompleted(DownloadJob job);

    /**
     * @param progress percent done, 0-100
     * @param total the archive's size in bytes, -1 when unknown
     */
    void onProgressChanged(int progress, int total);
}
