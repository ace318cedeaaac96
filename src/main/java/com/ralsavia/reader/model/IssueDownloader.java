package com.ralsavia.reader.model;

import android.net.Uri;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Makes and runs issue-archive downloads.
 */
public class IssueDownloader {

    private static final Executor executor = Executors.newCachedThreadPool();

    /**
     * A job, not yet started, that downloads the archive from source (from alternate when source
     * fails) and unpacks it into targetDir.
     */
    public DownloadJob download(Uri source, Uri alternate, String targetDir, DownloadJobListener listener) {
        return new DownloadJob(source, alternate, targetDir, listener);
    }

    /** Runs the job in the background. */
    public void start(DownloadJob job) {
        executor.execute(job);
    }
}
