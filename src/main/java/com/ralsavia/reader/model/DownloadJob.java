/*
 * Downloads one issue archive on a background thread and unpacks it. run fetches from source into
 * a per-job archive file, and falls back to alternate when that fetch fails without a cancel. It
 * then unzips into target, deletes the archive, records the issue through ReaderModelImpl and
 * posts completion. cancel may be called from another thread and works through the volatile
 * cancelled and runner fields. Listener calls always go through the main-thread handler.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One issue-archive download: fetches the archive from its source (or else from the alternate)
 * and unpacks it into the target folder, then records an issue folder as downloaded. Cancelling it
 * discards the partial data.
 */
public class DownloadJob implements Runnable {

    /**
     * Posts listener calls onto the main thread, as DownloadJobListener expects.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger jobCount = new AtomicInteger();

    private final Uri source;
    private final Uri alternate;
    private final File target;
    private final File archive;
    private final DownloadJobListener listener;
    private volatile boolean cancelled;
    /**
     * Set only while run is executing, so cancel has a thread to interrupt.
     */
    private volatile Thread runner;

    DownloadJob(Uri source, Uri alternate, String targetDir, DownloadJobListener listener) {
        this.source = source;
        this.alternate = alternate;
        this.target = new File(targetDir);
        // Each job has an archive of its own, so a cancelled job that still runs deletes no newer
        // job's archive of the same issue.
        this.archive = new File(target.getPath() + "." + jobCount.incrementAndGet() + ".download");
        this.listener = listener;
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            try {
                fetch(source);
            } catch (IOException e) {
                if (cancelled) {
                    throw e;
                }
                fetch(alternate);
            }
            // If cancel ran after fetch returned, the archive is already gone, so opening it fails
            // and the job ends in the catch below.
            unpack();
            // A job cancelled during unpack still unpacks, but it neither records the issue nor
            // reports completion.
            if (!cancelled) {
                ReaderModelImpl.issueDownloaded(DisplayUtils.getInstance().getApplicationContext(), target);
                mainHandler.post(() -> listener.onJobCompleted(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            archive.delete();
        } finally {
            runner = null;
        }
    }

    /** Stops the download and discards the partial data. */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        Thread thread = runner;
        if (mayInterrupt && thread != null) {
            thread.interrupt();
        }
        archive.delete();
    }

    private void fetch(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            // Any final status but 200 counts as a failure, which sends run to the alternate.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            // This is -1 when the server sends no length, and then every percent below is 0.
            final int total = connection.getContentLength();
            archive.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(archive)) {
                byte[] buffer = new byte[16384];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // done is a long so done * 100 cannot overflow for large archives; e.g. total
                    // 200000 and done 16384 give 8.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change gives at most 101 posts for a known size and one
                    // when it is unknown.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(() -> listener.onProgressChanged(percent, total));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void unpack() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            byte[] buffer = new byte[16384];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so the parent folders are made
                // for each file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            // The archive is deleted whether unpacking succeeds or fails.
            archive.delete();
        }
    }
}
