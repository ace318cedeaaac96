/*
 * Runs IssueDownloader against a local HTTP server that serves a small zipped issue, with a second
 * path that answers 404. Each test gets a DownloadJob from download(), then either starts it
 * through the downloader or runs it directly, and records completions and progress through the
 * listener built by recording(). Completion callbacks and local broadcasts reach the test through
 * the Robolectric main looper, so await() polls the condition while idling that looper. The three
 * cases are a normal download whose first address fails, a job cancelled before it runs, and a
 * cancelled job whose successor for the same folder must still finish with its files.
 */
package com.ralsavia.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.fragment.archive.receiver.IssueReceiver;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IssueDownloaderTest {

    /**
     * The Robolectric application supplies both the broadcast manager and the base for the issue
     * folders.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created and started before every test on a free port, and stopped after it, so no state
     * carries over between tests.
     */
    private HttpServer server;
    /**
     * The zipped issue bytes are shared by every handler, including the slow one that the third
     * test adds, which writes them in two pieces.
     */
    private byte[] body;

    @Before
    public void serveIssue() throws Exception {
        // Builds the archive in memory with two entries: book.json, whose title the archived issue
        // must carry, and pages/1.html, whose text the first test reads back from disk.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("book.json"));
            zip.write("{\"title\":\"Spring issue\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("pages/1.html"));
            zip.write("<p>one</p>".getBytes(StandardCharsets.UTF_8));
        }
        body = zipped.toByteArray();
        // Port 0 lets the system pick a free port, and url() reads it back, so tests never depend
        // on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a held slow request block its own thread while other requests are
        // still served. Without it, HttpServer handles each exchange on its single dispatcher
        // thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/issue.hpub", exchange -> {
            // A positive length sends a fixed-length, unchunked body of exactly the zip size.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.hpub", exchange -> {
            // A length of -1 tells HttpServer there is no body, and close() ends the exchange at
            // once.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges that are still open.
        server.stop(0);
    }

    private Uri url(String path) {
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /**
     * Checks up to 500 times, sleeping 10 ms before each check (about five seconds in all), and
     * idles the main looper each round so that posted callbacks and broadcasts run. The final
     * assert fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aDownloadedIssueReachesTheArchiveReceiverAndIsStoredOnDisk() throws Exception {
        List<PPArchivedIssue> received = new ArrayList<>();
        // The receiver passes each archived issue it is given into the list, which the test reads
        // after the download.
        IssueReceiver receiver = new IssueReceiver(received::add);
        receiver.setReady(true);
        // Listens on the local broadcast action that a finished download is expected to send.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        List<Integer> progress = new ArrayList<>();
        List<DownloadJob> completed = new ArrayList<>();
        // The folder for publication pub and issue i7. Its parent is later searched for leftover
        // entries ending in .download.
        File folder = ReaderModelImpl.issueDirectory(context, "pub", "i7");

        IssueDownloader downloader = new IssueDownloader();
        // The first address answers 404 and the second serves the zip. The assertions below expect
        // the job to complete anyway, with its files in place.
        DownloadJob job = downloader.download(url("/missing.hpub"), url("/issue.hpub"), folder.getPath(),
                recording(completed, progress));
        downloader.start(job);
        // Both the listener's completion and the broadcast must arrive, since they are separate
        // paths.
        await(() -> !completed.isEmpty() && !received.isEmpty());

        assertEquals(job, completed.get(0));
        // The last progress report must be 100, whatever values came before it.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals("<p>one</p>", new String(Files.readAllBytes(new File(folder, "pages/1.html").toPath()),
                StandardCharsets.UTF_8));
        // No name ending in .download may remain beside the issue folder once the job has
        // completed.
        assertEquals(0, folder.getParentFile().list((dir, name) -> name.endsWith(".download")).length);
        PPArchivedIssue issue = received.get(0);
        assertEquals("pub", issue.getPublicationId());
        assertEquals("i7", issue.getIssueId());
        assertEquals("Spring issue", issue.getTitle());
        assertFalse(issue.isWaiting());

        AtomicReference<Boolean> verified = new AtomicReference<>();
        // A fresh ReaderModelImpl must accept the extracted folder, and the broadcast issue must
        // map to ARCHIVED.
        new ReaderModelImpl(context).verifyIssue("pub", "i7", verified::set);
        await(() -> verified.get() != null);
        assertTrue(verified.get());
        assertEquals(IssueStatus.ARCHIVED, new IssueModelImpl(issue).getStatus());
    }

    @Test
    public void aCancelledDownloadLeavesNothingBehind() throws Exception {
        File folder = ReaderModelImpl.issueDirectory(context, "pub", "i8");
        List<DownloadJob> completed = new ArrayList<>();
        IssueDownloader downloader = new IssueDownloader();
        DownloadJob job = downloader.download(url("/issue.hpub"), url("/issue.hpub"), folder.getPath(),
                recording(completed, new ArrayList<>()));
        // The job is cancelled before it ever runs and is then run directly on the test thread.
        // Idling the looper afterwards delivers anything it might have posted.
        job.cancel(true);
        job.run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed.isEmpty());
        assertEquals(0, folder.getParentFile().list((dir, name) -> name.endsWith(".download")).length);
        // Neither a completion, a .download leftover nor an extracted book.json may appear.
        assertFalse(new File(folder, "book.json").exists());
    }

    @Test
    public void aJobCancelledWhileTheNextOneForTheSameIssueDownloadsLeavesItsArchiveAlone() throws Exception {
        // Each latch holds one request of /slow.hpub after its first 10 bytes until the test
        // releases it.
        CountDownLatch firstHeld = new CountDownLatch(1);
        CountDownLatch secondHeld = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        server.createContext("/slow.hpub", exchange -> {
            // The first request waits on firstHeld, and every later request waits on secondHeld.
            CountDownLatch held = requests.incrementAndGet() == 1 ? firstHeld : secondHeld;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Ten bytes are written and flushed so the client reports progress while the rest
                // of the body is held back.
                out.write(body, 0, 10);
                out.flush();
                held.await();
                out.write(body, 10, body.length - 10);
            } catch (InterruptedException | IOException e) {
                exchange.close();
            }
        });
        File folder = ReaderModelImpl.issueDirectory(context, "pub", "i9");
        List<DownloadJob> completed = new ArrayList<>();
        List<Integer> firstProgress = new ArrayList<>();
        List<Integer> secondProgress = new ArrayList<>();
        IssueDownloader downloader = new IssueDownloader();
        DownloadJob first = downloader.download(url("/slow.hpub"), url("/slow.hpub"), folder.getPath(),
                recording(completed, firstProgress));
        // The first job runs on its own thread so the test can cancel it in the middle of the
        // transfer.
        Thread firstRunner = new Thread(first);
        firstRunner.start();
        // Any progress report means the first job is inside the held body.
        await(() -> !firstProgress.isEmpty());

        // The reader's view is built again: its job is cancelled and a new one starts.
        first.cancel(true);
        DownloadJob second = downloader.download(url("/slow.hpub"), url("/slow.hpub"), folder.getPath(),
                recording(completed, secondProgress));
        downloader.start(second);
        await(() -> !secondProgress.isEmpty());
        // The first request is released only after the second is downloading into the same folder,
        // so the cancelled job winds down while its successor is active. The join limits that wait
        // to five seconds.
        firstHeld.countDown();
        firstRunner.join(5000);
        secondHeld.countDown();

        await(() -> !completed.isEmpty());
        // Only the second job may report completion, and book.json must exist, so the cancelled
        // job must not remove the folder its successor filled.
        assertEquals(second, completed.get(0));
        assertTrue(new File(folder, "book.json").exists());
    }

    /**
     * Builds a listener that appends each completed job and each progress percentage. The total
     * argument is ignored.
     */
    private static DownloadJobListener recording(List<DownloadJob> completed, List<Integer> progress) {
        return new DownloadJobListener() {
            @Override
            public void onJobCompleted(DownloadJob job) {
                completed.add(job);
            }

            @Override
            public void onProgressChanged(int percent, int total) {
                progress.add(percent);
            }
        };
    }
}
