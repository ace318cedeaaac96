/*
 * Exercises the newsstand panel's content loading against a local HTTP server, and checks that
 * horizontal swipes on panels turn a vertical pager. TestPanel records what the loader hands to
 * its hooks instead of rendering it. serve starts a one-route server whose URL goes into the
 * panel's content path. Loading runs off the main thread, so waitFor polls while idling the main
 * looper until the hook has run. Each server is stopped after its test.
 */
package com.ralsavia.reader.fragment.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.panels.androidnative.PPNewsstandPanel;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.util.navigation.FragmentProvider;
import com.ralsavia.reader.view.verticalviewpager.PPVerticalViewPager;
import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativePanelTest {

    /** A newsstand panel that keeps what it is handed. */
    public static class TestPanel extends PPNewsstandPanel {
        /**
         * Each base path passed to onContentLoaded, in call order; the tests read the first.
         */
        final List<File> loaded = new ArrayList<>();
        /**
         * Set once onLoadFailed runs; it is polled from the test thread by waitFor.
         */
        boolean failed;

        /**
         * applyDescriptor fills the panel's arguments from the descriptor, so the panel is ready
         * to be added like one built by the factory.
         */
        static TestPanel create(String contentUrl) {
            TestPanel panel = new TestPanel();
            applyDescriptor(new PanelDescriptor(contentUrl), Color.BLACK, false, panel);
            return panel;
        }

        @Override
        protected void onContentLoaded(File basePath) {
            loaded.add(basePath);
        }

        @Override
        protected void onLoadFailed() {
            failed = true;
        }

        /**
         * The remaining hooks are left empty because these tests observe only loading success or
         * failure.
         */
        @Override
        protected void onContentUnavailable() {
        }

        @Override
        protected int getPanelBackgroundColor() {
            return Color.BLACK;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
        }

        @Override
        public void onPanelShown() {
        }

        @Override
        public void onPanelHidden() {
        }

        @Override
        public void onViewportChanged(int page, float top, float scale) {
        }

        @Override
        public void onReset() {
        }
    }

    /**
     * Holds the server of the current test so tearDown can stop it; null when a test starts none.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Port 0 picks a free port. Context "/" answers every path, so the "/panel.zip" suffix only
     * names the file. An empty body is sent with length -1, which tells HttpServer there is no
     * body at all instead of using chunked encoding for length 0.
     */
    private String serve(final int status, final byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/panel.zip";
    }

    /**
     * Builds an in-memory zip with a single UTF-8 entry, the smallest archive the panel can
     * unpack.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static TestPanel show(String contentUrl) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestPanel panel = TestPanel.create(contentUrl);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        return panel;
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time so results
     * posted back from the loading thread are delivered. It returns quietly on timeout, leaving
     * the following assertion to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newsstandPanelShowsTheUnpackedContentOfItsPath() throws Exception {
        String url = serve(200, zip("index.html", "<html>news</html>"));
        TestPanel panel = show("ralsavia://newsstand?path=" + url);
        waitFor(() -> !panel.loaded.isEmpty());
        assertTrue(new File(panel.loaded.get(0), "index.html").isFile());
        FrameLayout layout = panel.getView().findViewById(R.id.panel_fragment_content_layout);
        // On success the panel adds no views of its own, such as the offline message, to its
        // content layout.
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aFailedLoadShowsTheOfflineMessage() throws Exception {
        // A 404 with no body makes the download fail.
        String url = serve(404, new byte[0]);
        TestPanel panel = show("ralsavia://newsstand?path=" + url);

        waitFor(() -> panel.failed);
        assertTrue(panel.failed);
        FrameLayout layout = panel.getView().findViewById(R.id.panel_fragment_content_layout);
        TextView message = (TextView) layout.getChildAt(0);
        assertEquals(panel.getString(R.string.reader_loadingErrorWhileOffline), message.getText().toString());
        // White text is expected here, where the panel's background color is black.
        assertEquals(Color.WHITE, message.getCurrentTextColor());
    }

    /**
     * Sends a down event, four moves at 1/5 steps 10 ms apart, and an up event at y 300. From 400
     * to 100 the moves fall at 340, 280, 220 and 160, and the up lands at 100 after 50 ms.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesOnAPanelTurnThePagerPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pager is built by hand, then measured and laid out at 480x800 so its pages get sizes
        // and can react to touches.
        PPVerticalViewPager pager = new PPVerticalViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        final List<TestPanel> panels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The content path points at a file that does not exist, so these panels never load;
            // only their touch handling matters.
            panels.add(TestPanel.create("ralsavia://newsstand?path=file:///none.zip"));
        }
        FragmentProvider adapter = new VerticalPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getFragment(int position) {
                return panels.get(position);
            }

            @Override
            public int getCount() {
                return panels.size();
            }
        };
        pager.setAdapter(adapter);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // The swipe is dispatched to the panel's view rather than the pager, and right to left it
        // is expected to move the vertical pager to the next item.
        swipe(panels.get(0).getView(), 400, 100);
        assertEquals(1, pager.getCurrentItem());
        // The opposite swipe on the second panel returns to item 0.
        swipe(panels.get(1).getView(), 100, 400);
        assertEquals(0, pager.getCurrentItem());
    }
}
