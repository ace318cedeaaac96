/*
 * Robolectric tests of AssetLoader against a local HttpServer whose response body and status the
 * tests change between loads, while requests counts the hits. Asynchronous loads report progress,
 * the file or a failure to a Recorder, which the test polls while running the main looper. The
 * tests cover caching and cache time, replacing an entry on refresh, discarding failed or empty
 * downloads, the synchronous LoaderRequest fallback to a cached copy, and unpacking a zip package
 * into a directory.
 */
package com.ralsavia.reader.util.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.DomainSettings;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.AppPaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {
    private HttpServer server;
    private String base;
    /**
     * The server's handler thread reads content and status while the test thread writes them, so
     * both are volatile.
     */
    private volatile byte[] content;
    private volatile int status = 200;
    private final AtomicInteger requests = new AtomicInteger();
    private AssetLoader loader;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ReaderDisplay.create(app, metrics, windowManager.getDefaultDisplay(),
                new AppConfiguration(app, AppPaths.forApplication(app)), DomainSettings.create(app));
        loader = AssetLoader.create(app);

        // Port 0 lets the system pick a free port. base is built from the port the server actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = content;
            // An empty body is sent with length -1, which tells HttpServer to send no body. A
            // length of 0 would instead mean a chunked body.
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records what a background load reports on the UI thread.
     */
    private static class Recorder extends ContentLoadListener {
        /**
         * Each entry is a {completed, total} pair from one onProgress call.
         */
        final List<int[]> progress = new ArrayList<>();
        File file;
        Exception failure;

        @Override
        public void onProgress(int completed, int total) {
            progress.add(new int[]{completed, total});
        }

        @Override
        public void onContentReady(String url, File file) {
            this.file = file;
        }

        @Override
        public void onContentFailed(String url, Exception exception) {
            failure = exception;
        }

        /**
         * Waits up to 500 rounds of 10 ms, which is about 5 seconds. Each round idles the main
         * looper so that callbacks posted by the background load run. It returns once a file or a
         * failure arrives, or when time runs out, in which case both stay null.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 500 && file == null && failure == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private Recorder load(String url, int cacheTime) throws InterruptedException {
        Recorder recorder = new Recorder();
        loader.load(url, cacheTime, recorder);
        return recorder.await();
    }

    @Test
    public void downloadReportsProgressLandsInTheCacheAndIsServedFromItNextTime() throws Exception {
        // The last byte is set to 7 so that the byte comparison checks the whole file up to its
        // end.
        content = new byte[3000];
        content[2999] = 7;

        Recorder first = load(base + "/cover.jpg", 3600);
        assertArrayEquals(content, Files.readAllBytes(first.file.toPath()));
        assertEquals(loader.getCacheDir(), first.file.getParentFile());
        assertTrue(first.progress.size() > 0);
        // The total in the first progress report equals the Content-Length of 3000 that the server
        // sent.
        assertEquals(3000, first.progress.get(0)[1]);

        // With a cache time of Integer.MAX_VALUE the cached entry is still valid. The same file is
        // returned without progress, and the server sees no second request.
        Recorder second = load(base + "/cover.jpg", Integer.MAX_VALUE);
        assertEquals(first.file, second.file);
        assertTrue(second.progress.isEmpty());
        assertEquals(1, requests.get());
    }

    @Test
    public void refreshDownloadsIntoANewEntryAndDropsTheOldOne() throws Exception {
        content = "one".getBytes(StandardCharsets.UTF_8);
        File first = load(base + "/panel", 3600).file;
        Thread.sleep(2);
        content = "two".getBytes(StandardCharsets.UTF_8);

        // A cache time of 0 forces a new download. It lands in a new file, the old one is deleted,
        // and the server count reaches 2.
        File second = load(base + "/panel", 0).file;

        assertNotEquals(first, second);
        assertFalse(first.exists());
        assertEquals("two", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, requests.get());
    }

    @Test
    public void failedOrEmptyDownloadIsReportedAndKeepsNothing() throws Exception {
        content = "page".getBytes(StandardCharsets.UTF_8);
        status = 500;
        // A 500 status is reported through onContentFailed.
        assertNotNull(load(base + "/a", 0).failure);

        status = 200;
        content = new byte[0];
        // An empty 200 body also counts as a failure, and neither load leaves anything in the
        // cache directory.
        assertNotNull(load(base + "/b", 0).failure);
        assertEquals(0, loader.getCacheDir().listFiles().length);
    }

    @Test
    public void syncLoadFallsBackToTheCachedCopyAfterAnErrorOrEmptyBodyOnlyWithTheCacheEnabled() throws Exception {
        content = "{}".getBytes(StandardCharsets.UTF_8);
        // The synchronous load returns the file or throws IOException. With the cache enabled, it
        // serves the earlier copy, still holding "{}", after an empty body and after a 500. The
        // count of 4 is made up of the first download, the empty body, the 500, and the last
        // request, which throws because the cache is disabled.
        LoaderRequest request = new LoaderRequest(base + "/api", null);
        request.setCacheEnabled(true);
        File cached = loader.load(request);
        content = new byte[0];
        assertEquals(cached, loader.load(request));
        assertEquals("{}", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        status = 500;

        assertEquals(cached, loader.load(request));
        request.setCacheEnabled(false);
        try {
            loader.load(request);
            throw new AssertionError("no exception");
        } catch (IOException expected) {
            assertEquals(4, requests.get());
        }
    }

    @Test
    public void packageIsDeliveredAsTheDirectoryItUnpacksTo() throws Exception {
        // The package holds one entry, "panel/index.html", and its path is expected to appear
        // under the returned directory.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("panel/index.html"));
            out.write("<html/>".getBytes(StandardCharsets.UTF_8));
        }
        content = zip.toByteArray();

        File dir = load(base + "/panel.zip", 3600).file;

        assertTrue(dir.isDirectory());
        assertEquals("<html/>", new String(Files.readAllBytes(new File(dir, "panel/index.html").toPath()), StandardCharsets.UTF_8));
    }
}
