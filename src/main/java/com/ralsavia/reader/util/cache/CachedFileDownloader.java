package com.ralsavia.reader.util.cache;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.cache.CacheFileInfo;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

/**
 * Helper class for downloading files into the cache.
 */
public final class CachedFileDownloader {

    /**
     * Downloads content from given url and save it to local file.
     *
     * @param cachedUrlRequest Url request.
     * @param cachedFile Target file for download.
     *
     * @return {@link CachedFile}
     */
    public final CachedFile downloadUrlToFile(CachedUrlRequest cachedUrlRequest, CachedFile cachedFile) throws IOException {
        // The URL and connection are read before the try so that the finally block can still log
        // and disconnect after any exception from the download.
        String url = cachedUrlRequest.getUrl();
        HttpURLConnection connection = cachedUrlRequest.getConnection();
        try {
            return downloadToCache(cachedFile, cachedUrlRequest);
        } finally {
            // This runs on success and on every IOException, including non-200 responses, empty
            // bodies and failed renames.
            disconnect(connection);
            Logger.logDebug("PPCacheFileDownloaded.downloadUrlToFile - " + url + " downloaded");
        }
    }

    /**
     * Creates a new cache entry for the request url and checks the response result.
     * Method downloads using intermediate temporary file and replaces target file if downloaded successfully.
     *
     *
     * @param cachedFile Target file for download.
     *
     * @return {@link CachedFile}
     */
    private CachedFile downloadToCache(CachedFile cachedFile, CachedUrlRequest cachedUrlRequest) throws IOException {
        // The timestamp records when this download started and is stored before the new cache
        // entry is created from it.
        CacheFileInfo fileInfo = AssetLoader.getInstance().getFileInfo(cachedUrlRequest.getUrl());
        fileInfo.setTimestamp(System.currentTimeMillis());

        CachedFile newFileInCache = AssetLoader.getInstance().createCachedFile(cachedUrlRequest.getUrl(), fileInfo);
        // This throws unless the body was fully downloaded and moved into newFileInCache, so
        // callers only ever get back a committed entry.
        checkResponse(cachedFile, newFileInCache, cachedUrlRequest);

        return newFileInCache;
    }

    /**
     * Checks response result and if successfully downloads temporary file otherwise throws an exception
     * @param cachedFile Target file.
     * @param newFileInCache New file in cache
     */
    private void checkResponse(CachedFile cachedFile, CachedFile newFileInCache, CachedUrlRequest cachedUrlRequest) throws IOException {
        int httpResponseCode = cachedUrlRequest.getConnection().getResponseCode();
        // Only 200 counts as success. Any other code, including 304 or a redirect, ends the
        // download with an IOException.
        if (httpResponseCode == HttpURLConnection.HTTP_OK) {
            downloadToTempFile(cachedFile, newFileInCache, cachedUrlRequest);
        } else {
            throw new IOException("PPCacheFileDownloaded.downloadUrlToFile - " +
                cachedUrlRequest.getUrl() + " - http error code: " + httpResponseCode);
        }
    }

    /**
     * Downloads content to temporary file.
     * If downloading successfully commits changes to file. Deletes temporary file if any error occurred
     * @param cachedFile Target file.
     * @param newFileInCache New file in cache
     */
    private void downloadToTempFile(CachedFile cachedFile, CachedFile newFileInCache, CachedUrlRequest cachedUrlRequest) throws IOException {
        File tempFile = null;
        try {
            // The ETag header is read here and passed through to the commit, which stores it only
            // after the content has been moved into place.
            String eTag = cachedUrlRequest.getConnection().getHeaderField("ETag");

            // The temp file is created inside the cache directory so that the later renameTo stays
            // on the same file system.
            tempFile = File.createTempFile("cache", ".tmp", AssetLoader.getInstance().getCacheDir());
            copyStreamToFile(cachedUrlRequest, tempFile);
            commitTempFile(cachedUrlRequest, cachedFile, newFileInCache, tempFile, eTag);
        } finally {
            if (tempFile != null) {
                // After a successful rename, the temp path no longer exists and this delete does
                // nothing. On any failure it removes the partial data.
                tempFile.delete();
            }
        }
    }

    /**
     * Copies data from http input stream to file.
     * Sends intermediate progress events.
     *
     * @param cachedUrlRequest Url request.
     * @param targetFile Destination file.
     */
    private void copyStreamToFile(CachedUrlRequest cachedUrlRequest, File targetFile) throws IOException {
        InputStream inputStream = new HttpConnector().getStream(cachedUrlRequest);
        BufferedInputStream input = new BufferedInputStream(inputStream);
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(targetFile));

        int readBytes;
        int progress = 0;
        long lastProgressDispatchTime = 0;

        byte[] data = new byte[1024];
        // getContentLength returns -1 when the server sends no length. The listener receives that
        // value unchanged.
        final int contentLength = cachedUrlRequest.getConnection().getContentLength();
        while (true) {
            readBytes = input.read(data, 0, 1024);
            if (readBytes < 0) {
                break;
            }

            output.write(data, 0, readBytes);
            progress += readBytes;

            long now = System.currentTimeMillis();
            final ContentLoadListener listener = cachedUrlRequest.getListener();
            // Progress is sent at most once per second. Because lastProgressDispatchTime starts at
            // 0, the first chunk always reports. The final chunk may not, so listeners cannot rely
            // on seeing downloaded == contentLength.
            if (listener != null && now > lastProgressDispatchTime + 1000) {
                // the progress value is taken now, not when the runnable runs
                final int downloaded = progress;
                DisplayUtils.runOnUiThread(() -> listener.onProgress(downloaded, contentLength));
                Logger.logDebug("PPCacheFileDownloaded.downloadUrlToFile - downloaded " +
                    progress / 1024 + "K of " + contentLength / 1024 + "K");
                lastProgressDispatchTime = now;
            }
        }

        // Buffered bytes must reach the file before the commit checks its length and renames it.
        output.flush();
        output.close();
    }

    /**
     * Updates file info and replaces target file to new content.
     * @param cachedUrlRequest Url request.
     * @param cachedFile Target file.
     * @param newFileInCache New file in cache
     * @param tempFile Temporary file that downloaded successfully.
     * @param eTag Http e-tag header value.
     */
    private synchronized void commitTempFile(CachedUrlRequest cachedUrlRequest, CachedFile cachedFile, CachedFile newFileInCache, File tempFile, String eTag) throws IOException {
        // Synchronized on this downloader instance. The existing target is deleted only once the
        // new content is in place, so an empty download or a failed rename keeps the old file.
        String url = cachedUrlRequest.getUrl();
        // A zero-length body is treated as a failure even when the response code was 200.
        if (tempFile.length() < 1) {
            Logger.logError("PPCacheFileDownloaded.downloadUrlToFile - " + url + ", downloaded empty file, contentLength: " + cachedUrlRequest.getConnection().getContentLength());
            throw new IOException("PPCacheFileDownloaded.downloadUrlToFile - " + url + " - downloaded file is empty");
        } else if (!tempFile.renameTo(newFileInCache.getAbsoluteFile())) {
            throw new IOException("PPCacheFileDownloaded.downloadUrlToFile - " + url +
                    " - can't rename temp file to " + cachedFile.getAbsoluteFile());
        }

        // Metadata is written only after the content rename has succeeded.
        updateCacheInfo(cachedUrlRequest, newFileInCache.getFileInfo(), eTag);
        if (cachedFile.exists() && !cachedFile.equals(newFileInCache)) {
            cachedFile.delete();
        }
    }

    /**
     * Updates Last-Modified and E-Tag http headers to file info model
     * @param cachedUrlRequest Url request.
     * @param fileInfo Updated CachedFileInfo
     * @param eTag Http e-tag header value.
     */
    private void updateCacheInfo(CachedUrlRequest cachedUrlRequest, CacheFileInfo fileInfo, String eTag) throws FileNotFoundException {
        String lastModified = cachedUrlRequest.getConnection().getHeaderField("Last-Modified");

        // A missing or empty header clears the stored value, so a validator from an earlier
        // download is never kept alongside new content.
        if (!StringUtils.isEmpty(lastModified)) {
            if (fileInfo != null) {
                fileInfo.setLastModified(lastModified);
            }
        } else if (fileInfo != null) {
            fileInfo.clearLastModified();
        }
        if (!StringUtils.isEmpty(eTag)) {
            if (fileInfo != null) {
                fileInfo.setETag(eTag);
            }
        } else if (fileInfo != null) {
            fileInfo.clearETag();
        }

        // The info file is rewritten in full with the text of fileInfo. String.valueOf writes
        // "null" when fileInfo is null.
        PrintWriter pw = new PrintWriter(AssetLoader.getInstance().getInfoFile(cachedUrlRequest.getUrl()));
        pw.print(String.valueOf(fileInfo));
        pw.close();
    }

    /**
     * Disconnects url connection
     * @param conn HttpURLConnection
     */
    private void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
