/*
 * Runs IssueListLoader against a local HTTP server and checks how it turns responses into a
 * LoadResult and handles the stored auth token. A Resources subclass redirects only the list
 * endpoint string to the local server. A ContextWrapper that returns itself as the application
 * context makes sure the loader sees that override. status and body are read when each request
 * arrives, so a test sets them just before calling loadIssues.
 */
package com.ralsavia.reader.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.model.issuelist.IssueListResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class IssueListLoaderTest {

    private HttpServer server;
    /**
     * Read by the handler at request time; tests set it before each load.
     */
    private int status;
    private String body;
    private IssueListLoader loader;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/issues", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The reply always has an exact length, so the client never sees chunked encoding.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        final String endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/issues";

        Application app = RuntimeEnvironment.getApplication();
        // ReaderDisplay must exist before the loader runs; the token "token" is what the tests
        // check afterwards, cleared or kept.
        ReaderDisplay.create(app, app.getResources().getDisplayMetrics(), null, null, null);
        ReaderDisplay.getInstance().setValue("authToken", "token");
        final Resources base = app.getResources();
        // Only the endpoint resource is replaced; every other string still comes from the app's
        // real resources.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.pp_appviewer_list_endpoint ? endpoint : super.getString(id);
            }
        };
        // Returning this from getApplicationContext keeps lookups made through the application
        // context on the overridden resources.
        loader = new IssueListLoader(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loadsTheIssueListAndClearsTheAuthToken() {
        status = 200;
        // Both entries are kept, even the one with an empty productId and the one with no
        // productId, so the count is 2.
        body = "{\"data\":{\"issues\":[{\"productId\":\"\"},{\"title\":\"no product\"}]}}";

        LoadResult<IssueListResponse> result = loader.loadIssues();

        assertNull(result.getError());
        assertEquals(2, result.getResult().getData().getIssues().size());
        // A successful load is expected to remove the stored token.
        assertNull(ReaderDisplay.getInstance().getString("authToken"));
    }

    @Test
    public void failedFetchOrParseBecomesTheErrorAndKeepsTheToken() {
        // Server errors (500, 400) and an OK reply with unparsable text must all give an error, no
        // result, and an unchanged token.
        for (int code : new int[]{500, 400, 200}) {
            status = code;
            body = "not json";

            LoadResult<IssueListResponse> result = loader.loadIssues();

            assertNotNull(result.getError());
            assertNull(result.getResult());
            assertEquals("token", ReaderDisplay.getInstance().getString("authToken"));
        }
    }
}
