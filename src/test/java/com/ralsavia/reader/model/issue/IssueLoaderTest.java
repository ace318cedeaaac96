/*
 * Loads an issue description over HTTP with IssueLoader and checks the PPIssue it builds. load()
 * starts a local server with one JSON description, points an IssueModelImpl at the requested path
 * and hands the loader a PPIssue around that model. It then stores either the loaded issue or the
 * error in an AtomicReference, polling while idling the main looper because the callbacks arrive
 * there. The server is stopped in a finally block even when loading fails or times out. One test
 * reads pages, parts and articles, and the other asks for a path with no handler.
 */
package com.ralsavia.reader.model.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IssueLoaderTest {

    /**
     * Four pages split into two parts: p1.pdf covers pages 0 and 1 (firstPage 0, pageCount 2), and
     * p2.pdf covers pages 2 and 3. There is also one article with url art/1.
     */
    private static final String DESCRIPTION = "{\"title\":\"March\",\"source\":\"http://127.0.0.1/a.hpub\","
            + "\"version\":\"3\",\"pages\":[\"1.html\",\"2.html\",\"3.html\",\"4.html\"],"
            + "\"parts\":[{\"url\":\"p1.pdf\",\"firstPage\":0,\"pageCount\":2},{\"url\":\"p2.pdf\",\"firstPage\":2,\"pageCount\":2}],"
            + "\"articles\":[{\"url\":\"art/1\",\"title\":\"Lead\",\"content\":\"<p>x</p>\",\"page\":3}]}";

    private Object load(String path) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /issue.json has a handler, so any other path, such as /gone.json, gets HttpServer's
        // 404.
        server.createContext("/issue.json", exchange -> {
            byte[] body = DESCRIPTION.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            IssueModelImpl model = new IssueModelImpl(new PPArchivedIssue("pub", "i1", "March", "2021-03-01", false, true, null));
            // The server's real port replaces the fixed address in the model, so the loader
            // fetches from this test server.
            model.setUri(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path));
            AtomicReference<Object> result = new AtomicReference<>();
            IssueLoader loader = new IssueLoader();
            loader.setIssue(new PPIssue(model));
            loader.load(new ContentLoadListener() {
                @Override
                public void onLoaded(PPIssue issue) {
                    result.set(issue);
                }

                @Override
                public void onError(Exception e) {
                    result.set(e);
                }
            }, false);
            // Waits up to 500 rounds of 10 ms. If neither callback arrives, null is returned and
            // the caller's cast or assertion fails.
            for (int i = 0; i < 500 && result.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result.get();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadsTheIssueDescriptionWithItsPartsAndArticles() throws Exception {
        PPIssue issue = (PPIssue) load("/issue.json");

        assertEquals("pub", issue.getPublicationId());
        assertEquals("i1", issue.getIssueId());
        assertEquals("http://127.0.0.1/a.hpub", issue.getSource());
        assertEquals(4, issue.getPageCount());
        // Page 1 lies in 0..1, so it belongs to p1.pdf, and page 2 is the firstPage of p2.pdf.
        assertEquals("p1.pdf", issue.getPartForPage(1).getRemoteUrl());
        assertEquals("p2.pdf", issue.getPartForPage(2).getRemoteUrl());
        // Page 4 lies beyond the last part, which ends at page 3, so no part is found.
        assertNull(issue.getPartForPage(4));
        assertEquals("Lead", issue.getArticleByUrl("art/1").getTitle());
        assertNull(issue.getArticleByUrl("art/2"));
    }

    @Test
    public void aMissingDescriptionIsReportedAsAnError() throws Exception {
        // The missing path must reach onError, not onLoaded.
        assertTrue(load("/gone.json") instanceof Exception);
    }
}
