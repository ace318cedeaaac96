package com.ralsavia.reader.util.cache;

import android.content.Context;

import com.google.common.hash.Hashing;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.cache.CacheFileInfo;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's store of downloaded files. Each url has one entry in the cache directory, named after
 * the url and the time of its download, with its info file beside it. Issues unpack in the
 * reader model's issue directories.
 */
public class AssetLoader {

    private static AssetLoader instance;

    private final Context context;
    private final File cacheDir;
    private final CachedFileDownloader downloader = new CachedFileDownloader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private AssetLoader(Context context) {
        this.context = context.getApplicationContext();
        this.cacheDir = new File(context.getCacheDir(), "assets");
    }

    /**
     * Builds the store of the application and installs it for getInstance.
     */
    public static AssetLoader create(Context context) {
        instance = new AssetLoader(context);
        return instance;
    }

    public static AssetLoader getInstance() {
        return instance;
    }

    /**
     * The directory the issue unpacks to.
     */
    public String issueDirectory(IssueModel issue) {
        return ReaderModelImpl.issueDirectory(context, issue.getPublicationId(), issue.getIssueId()).getAbsolutePath();
    }

    /**
     * The same directory as issueDirectory, ending with a separator.
     */
    public String getIssuePath(PPIssue issue) {
        return ReaderModelImpl.issueDirectory(context, issue.getPublicationId(), issue.getIssueId()).getAbsolutePath() + File.separator;
    }

    /**
     * The local file for a path, or for a url its cached copy, downloaded when there is none.
     */
    public File getFile(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            LoaderRequest request = new LoaderRequest(path, null);
            request.setCacheTime(Integer.MAX_VALUE);
            request.setCacheEnabled(true);
            return load(request);
        }
        return new File(AppPaths.resolve(path));
    }

    /**
     * Loads the url in the background. The cached copy is used while younger than cacheTime
     * seconds. The listener hears, on the UI thread, of the progress and of the file, or of the
     * failure; a zip package is delivered as the directory it unpacks to.
     */
    public void load(final String url, final int cacheTime, final ContentLoadListener listener) {
        final DownloadRequest request = new DownloadRequest(url, getCachedFile(url).getAbsolutePath(), null, listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CachedFile cached = getCachedFile(request.getUrl());
                    File file = isFresh(cached, cacheTime) ? cached : download(request.getUrl(), null, cached, request.getListener());
                    final File content = isZip(file) ? unpack(file) : file;
                    DisplayUtils.runOnUiThread(() -> request.getListener().onContentReady(request.getUrl(), content));
                } catch (final IOException e) {
                    Logger.logError("AssetLoader.load - " + request.getUrl() + " - " + e.getMessage());
                    DisplayUtils.runOnUiThread(() -> request.getListener().onContentFailed(request.getUrl(), e));
                }
            }
        });
    }

    /**
     * Loads the response of the request: the cached copy while younger than its cache time,
     * otherwise a new download. When the download fails, the cached copy is returned if there is
     * one; with the cache disabled, neither is used.
     */
    public File load(LoaderRequest request) throws IOException {
        String url = request.getUrl();
        CachedFile cached = getCachedFile(url);
        if (request.isCacheEnabled() && isFresh(cached, request.getCacheTime())) {
            return cached;
        }
        try {
            return download(url, request.getOptions(), cached, null);
        } catch (IOException e) {
            if (request.isCacheEnabled() && cached.exists()) {
                Logger.logDebug("AssetLoader.load - " + url + " - " + e.getMessage() + " - returning cached copy");
                return cached;
            }
            throw e;
        }
    }

    private File download(String url, HttpUrlSource source, CachedFile cached, ContentLoadListener listener) throws IOException {
        getCacheDir();
        HttpUrlSource connections = source != null ? source : new HttpConnector()::openConnection;
        CachedUrlRequest request = new CachedUrlRequest(url, connections.getHttpUrlConnection(url), null, listener);
        return downloader.downloadUrlToFile(request, cached);
    }

    private boolean isFresh(CachedFile cached, int cacheTime) {
        long age = System.currentTimeMillis() - cached.getFileInfo().getTimestamp();
        return cached.exists() && age < cacheTime * 1000L;
    }

    private CachedFile getCachedFile(String url) {
        return createCachedFile(url, getFileInfo(url));
    }

    public CacheFileInfo getFileInfo(String url) {
        File infoFile = getInfoFile(url);
        return CacheFileInfo.parse(infoFile.exists() ? AppPaths.readFile(infoFile.getAbsolutePath()) : null);
    }

    /**
     * The entry of the url for the download the info is timestamped with.
     */
    public CachedFile createCachedFile(String url, CacheFileInfo fileInfo) {
        return new CachedFile(new File(cacheDir, key(url) + "-" + fileInfo.getTimestamp()), fileInfo);
    }

    public File getCacheDir() {
        cacheDir.mkdirs();
        return cacheDir;
    }

    public File getInfoFile(String url) {
        return new File(cacheDir, key(url) + ".info");
    }

    private static String key(String url) {
        return Hashing.sha256().hashString(url, StandardCharsets.UTF_8).toString();
    }

    private static boolean isZip(File file) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        }
    }

    /**
     * Unpacks the package beside it, once per entry.
     */
    private static File unpack(File zip) throws IOException {
        File dir = new File(zip.getPath() + ".d");
        if (dir.isDirectory()) {
            return dir;
        }
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return dir;
    }
}
