/*
 * Runs the API call classes against a local HTTP server that answers from a map keyed by path plus
 * query, recording each request's headers and its method and body. setUp must first create the
 * display, with device id "A-test", and the asset loader, because the calls read the device
 * headers and the cache through them. The tests count recorded requests to tell whether a call
 * reached the server or was served from cache. They also switch the shared status field to
 * simulate server failures. The covered paths are cached and uncached GETs, POSTs, error
 * envelopes, concurrent pagination, configuration refresh and purchase registration.
 */
package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsavia.paperlitcore.api.paging.PaginationListener;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.DomainSettings;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.JsonModel;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.RequestOptions;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    private HttpServer server;
    private String base;
    /**
     * Canned reply bodies, keyed like "/page?start=2"; any path missing here is answered with 404
     * and no body.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Thread-safe lists, because the server handles exchanges on its own threads and the
     * pagination test issues requests concurrently; their size is the request count the tests
     * check.
     */
    private final List<Headers> requestHeaders = new CopyOnWriteArrayList<>();
    private final List<String> requestBodies = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread changes it while the server thread reads it when answering;
     * it applies only to paths that have a reply.
     */
    private volatile int status = 200;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The device id set here is the value the tests expect in the X-Ralsavia-Device-Id header.
        ReaderDisplay.create(app, metrics, windowManager.getDefaultDisplay(),
                new AppConfiguration(app, AppPaths.forApplication(app)), DomainSettings.create(app))
                .setValue("deviceId", "A-test");
        AssetLoader.create(app);

        // Port 0 lets the system choose a free port on loopback; base is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestHeaders.add(exchange.getRequestHeaders());
            requestBodies.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String query = exchange.getRequestURI().getQuery();
            String reply = replies.get(exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
            byte[] body = (reply != null ? reply : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server there is no body. So "/empty", whose reply is "",
            // gets the current status with no body, while an unknown path gets 404 with no body.
            exchange.sendResponseHeaders(reply != null ? status : 404, body.length > 0 ? body.length : -1);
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
     * Builds a fresh call each time, so any reuse between calls must come from the shared asset
     * loader cache. The fourth argument is true here, whereas the uncached test passes false.
     */
    private JsonModel cachedCall(String path, boolean ignoreCache) throws Exception {
        return new CachedApiCall(new JsonModel(), base + path, AssetLoader.getInstance(), true, new RequestOptions(), ignoreCache).execute();
    }

    @Test
    public void cachedCallCarriesDeviceHeadersAndIsAnsweredFromItsCacheUntilIgnored() throws Exception {
        replies.put("/config", "{\"error\":false,\"data\":{\"name\":\"first\"}}");

        assertEquals("first", cachedCall("/config", false).getString("name"));
        Headers headers = requestHeaders.get(0);
        assertEquals("A-test", headers.getFirst("X-Ralsavia-Device-Id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), headers.getFirst("X-Ralsavia-Bundle-Id"));
        assertEquals("Android", headers.getFirst("X-Ralsavia-System-Name"));
        // The screen header must look like width x height in digits, for example "480x800".
        assertTrue(headers.getFirst("X-Ralsavia-Device-Screen"), headers.getFirst("X-Ralsavia-Device-Screen").matches("\\d+x\\d+"));

        replies.put("/config", "{\"error\":false,\"data\":{\"name\":\"second\"}}");
        assertEquals("first", cachedCall("/config", false).getString("name"));
        assertEquals(1, requestHeaders.size());

        assertEquals("second", cachedCall("/config", true).getString("name"));
        assertEquals(2, requestHeaders.size());
    }

    @Test
    public void cachedCallFallsBackToItsCacheWhenTheServerFails() throws Exception {
        replies.put("/config", "{\"error\":false,\"result\":{\"name\":\"kept\"}}");
        // Fills the cache while the status is still 200; the later 500 applies to the same path.
        cachedCall("/config", false);
        status = 500;

        // The second request does reach the server (count 2), but its 500 reply makes the call
        // return the cached value instead of failing.
        assertEquals("kept", cachedCall("/config", true).getString("name"));
        assertEquals(2, requestHeaders.size());
    }

    @Test
    public void uncachedCallAsksTheServerEachTime() throws Exception {
        replies.put("/issues", "{\"error\":false,\"data\":{\"count\":\"3\"}}");
        // The same call object is executed twice, and each execute is expected to send a request,
        // so the count reaches 2.
        CachedApiCall call = new CachedApiCall(new JsonModel(), base + "/issues", AssetLoader.getInstance(), false, new RequestOptions());

        assertEquals("3", call.execute().getString("count"));
        assertEquals("3", call.execute().getString("count"));
        assertEquals(2, requestHeaders.size());
        assertEquals("A-test", requestHeaders.get(1).getFirst("X-Ralsavia-Device-Id"));
    }

    @Test
    public void postCallPostsItselfAndReadsTheReplyBackIn() throws Exception {
        replies.put("/login", "{\"error\":false,\"data\":{\"token\":\"t1\"}}");
        PostApiCall call = new PostApiCall(base + "/login", new RequestOptions());
        call.put("user", "reader");

        JsonModel result = call.execute();

        // The body is recorded as method plus text, so this checks that the fields put on the call
        // are sent as JSON with POST.
        assertEquals("POST {\"user\":\"reader\"}", requestBodies.get(0));
        assertEquals("t1", result.getString("token"));
        assertEquals("A-test", requestHeaders.get(0).getFirst("X-Ralsavia-Device-Id"));
    }

    @Test
    public void errorRepliesBecomeApiExceptions() throws Exception {
        // Three failure shapes are tested: an error envelope with errorCode "error.unauthorized",
        // a reply with no "error" field, and an empty body. Each must throw ApiException with the
        // matching code.
        replies.put("/error", "{\"error\":true,\"errorMessage\":\"expired\",\"errorCode\":\"error.unauthorized\"}");
        replies.put("/noenvelope", "{\"data\":{}}");
        replies.put("/empty", "");
        String[][] cases = {
                {"/error", ApiResponse.UNAUTHORIZED_ERROR_KEY},
                {"/noenvelope", "json not correct"},
                {"/empty", ApiResponse.NO_RESPONSE_KEY},
        };
        for (String[] c : cases) {
            try {
                new CachedApiCall(new JsonModel(), base + c[0], AssetLoader.getInstance(), false, new RequestOptions()).execute();
                // Reached only if no exception was thrown; the path is the failure message, so a
                // broken case names itself.
                fail(c[0]);
            } catch (ApiException e) {
                assertEquals(c[0], c[1], e.getCode());
            }
        }
        try {
            new PostApiCall(base + "/error", new RequestOptions()).execute();
            fail();
        } catch (ApiException e) {
            assertEquals(ApiResponse.UNAUTHORIZED_ERROR_KEY, e.getCode());
        }
    }

    @Test
    public void paginatedCallerWalksThePagesUntilTheLast() throws Exception {
        // With total 5 and a page size of 2, the caller needs ceil(5/2) = 3 pages, at starts 0, 2
        // and 4, which are the only replies registered.
        for (int start = 0; start < 5; start += 2) {
            replies.put("/page?start=" + start, "{\"error\":false,\"data\":{\"total\":5,\"start\":" + start + "}}");
        }
        final Set<Integer> starts = new TreeSet<>();
        // Index 0 holds the highest completedCount seen, and index 1 the last totalCount reported.
        final int[] last = new int[2];
        final CountDownLatch done = new CountDownLatch(1);
        // The three pages report together, so they finish at the same time on their pool threads.
        final CyclicBarrier together = new CyclicBarrier(3);
        final AtomicInteger completions = new AtomicInteger();
        new PaginatedApiCaller<JsonModel>(new PaginationListener<JsonModel>() {
            @Override
            public ApiRequest createPageRequest(int startIndex) {
                return new CachedApiCall(new JsonModel(), base + "/page?start=" + startIndex, AssetLoader.getInstance(), false, new RequestOptions());
            }

            @Override
            public int getPageSize() {
                return 2;
            }

            @Override
            public int getTotalItems(JsonModel firstPage) {
                return Integer.parseInt(firstPage.getString("total"));
            }

            @Override
            public void onPageLoaded(JsonModel result, int startIndex, int completedCount, int totalCount) {
                // Guarded because onPageLoaded runs on several pool threads at once.
                synchronized (starts) {
                    starts.add(Integer.parseInt(result.getString("start")));
                    last[0] = Math.max(last[0], completedCount);
                    last[1] = totalCount;
                }
                try {
                    together.await(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onComplete() {
                completions.incrementAndGet();
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        }).start();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Leaves time for a second onComplete to arrive, so the assert below can tell exactly one
        // completion from more.
        Thread.sleep(200);
        assertEquals(1, completions.get());
        assertEquals("[0, 2, 4]", starts.toString());
        assertEquals(3, last[0]);
        assertEquals(3, last[1]);
        // Three requests for three pages means the first page is not fetched again to learn the
        // total.
        assertEquals(3, requestHeaders.size());
    }

    @Test
    public void clientRefreshStoresTheServersConfigurationPastTheCache() {
        AppConfiguration configuration = new AppConfiguration(app, AppPaths.forApplication(app));
        ApiClient client = new ApiClient(configuration, base);
        replies.put("/configuration", "{\"error\":false,\"data\":{\"ssoEnabled\":true}}");
        client.refresh();
        assertTrue(configuration.isSsoEnabled());

        replies.put("/configuration", "{\"error\":false,\"data\":{\"ssoEnabled\":false}}");
        client.refresh();
        assertFalse(configuration.isSsoEnabled());
        assertEquals(2, requestHeaders.size());
    }

    @Test
    public void purchaseRegistrationAnswersTheUsersTransactions() throws Exception {
        replies.put("/purchases", "{\"error\":false,\"data\":{\"transactions\":[{\"transactionId\":\"T1\",\"skus\":[\"issue.1\",\"issue.2\"]}]}}");

        // The client is built with a null configuration, and the purchase is sent as a POST whose
        // JSON includes the signature; the reply's transactions list is parsed into the result.
        PurchasedTransactionList list = new ApiClient(null, base).registerPurchase("{}", "sig", "1.99", "EUR", "buy");

        assertEquals("T1", list.getTransactions().get(0).getTransactionId());
        assertEquals(Arrays.asList("issue.1", "issue.2"), list.getTransactions().get(0).getSkus());
        assertTrue(requestBodies.get(0), requestBodies.get(0).startsWith("POST {") && requestBodies.get(0).contains("\"signature\":\"sig\""));
    }
}
