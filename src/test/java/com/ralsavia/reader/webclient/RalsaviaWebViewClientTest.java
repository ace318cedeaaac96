/*
 * Checks how RalsaviaWebViewClient routes the links a page asks to load, with a plain
 * AppCompatActivity as host. Each test builds a client over the same web view and panel address,
 * differing only in the fifth constructor argument. It then calls shouldOverrideUrlLoading and
 * reads the activity's next started intent from its shadow. A true result means the client took
 * the link itself, and false means the web view loads it. The last constructor argument counts the
 * client's calls into clears.
 */
package com.ralsavia.reader.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.activity.PPBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RalsaviaWebViewClientTest {
    /**
     * The page the client is built for: an anchor on this same page is expected to stay inside the
     * web view.
     */
    private static final String PANEL = "https://example.org/home.html";

    private AppCompatActivity activity;
    private WebView webView;
    /**
     * JUnit makes a new test instance for each test, so every test starts this count at zero.
     */
    private final AtomicInteger clears = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        webView = new WebView(activity);
    }

    @Test
    public void homePanelHandsLinksToOtherScreens() {
        RalsaviaWebViewClient client = new RalsaviaWebViewClient(activity, null, webView, PANEL, false, clears::incrementAndGet);
        ShadowActivity shadow = shadowOf(activity);

        // A custom-scheme link is handed on as an intent carrying the link as its data, limited to
        // the app's own package.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ralsavia://openarchive"));
        Intent command = shadow.getNextStartedActivity();
        assertEquals("ralsavia://openarchive", command.getDataString());
        assertEquals(activity.getPackageName(), command.getPackage());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/story.html"));
        assertEquals(PPBrowserActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:desk@example.org"));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:desk@example.org", mail.getDataString());

        // A link to a section of the panel page itself is not overridden and starts nothing, and
        // no test in this branch triggers the clear callback.
        assertFalse(client.shouldOverrideUrlLoading(webView, PANEL + "#section2"));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(0, clears.get());
    }

    @Test
    public void contextPanelKeepsWebLinksAndClearsWhenLeaving() {
        // With the fifth argument true, a plain web link stays in the web view instead of opening
        // a browser screen.
        RalsaviaWebViewClient client = new RalsaviaWebViewClient(activity, null, webView, PANEL, true, clears::incrementAndGet);

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/story.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, clears.get());

        // A link carrying the #ppbt=safari fragment leaves the web view: the started intent's data
        // is the link with the fragment cut off, and the clear callback runs exactly once.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/story.html#ppbt=safari"));
        assertEquals("https://example.org/story.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, clears.get());
    }
}
