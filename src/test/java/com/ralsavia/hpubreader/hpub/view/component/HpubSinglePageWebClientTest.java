/*
 * Checks how the web client of a single-page web view routes tapped links: the test builds the
 * view with a stub callback and gets the client that setup installed from the view's shadow. It
 * then feeds URLs to shouldOverrideUrlLoading one by one. Each handled URL must either start a
 * specific activity, read back in order through next, or reach the stub, which records the method
 * name and first argument. The test also checks that every URL, handled or not, adds one app
 * event.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.readers.ReaderApp;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HpubSinglePageWebClientTest {

    @Test
    public void linksOpenTheScreenTheirKindAndReferrerAsk() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        video.createNewFile();
        List<String> asked = new ArrayList<>();
        // Every call the client makes on the host callback is logged as "methodName firstArgument"
        // and returns null, so the asserts can check which callback was asked and with what.
        WebViewCallback host = (WebViewCallback) ReaderApp.stub(WebViewCallback.class, (p, m, a) -> {
            asked.add(m.getName() + " " + a[0]);
            return null;
        });
        HpubSinglePageWebView page = new HpubSinglePageWebView(activity);
        page.setup(activity, "pub", "7", new FrameLayout(activity), new BookJson(), "/issues/p1.html", 1, host);
        HpubSinglePageWebClient client = (HpubSinglePageWebClient) shadowOf(page).getWebViewClient();

        // The referrer query value picks the screen: "header" opens the header activity, while
        // "Baker" opens the in-app browser with the untouched URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/news?referrer=header"));
        assertEquals(PPHeaderActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/news?referrer=Baker"));
        Intent browser = next(activity);
        assertEquals(PPBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/news?referrer=Baker", browser.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, "file://" + video.getPath()));
        assertEquals(PPFolioVideoPlayerActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///issues/doc.pdf?referrer=baker"));
        Intent pdf = next(activity);
        assertEquals(PPSimplePDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/issues/doc.pdf", pdf.getStringExtra("pdfPath"));

        // Without a referrer, a PDF link and a mailto link start no activity; they go to the host
        // callback as showPdfPage and openExternalUrl, in that order.
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///issues/other.pdf"));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:desk@example.org"));
        assertEquals(List.of("showPdfPage /issues/other.pdf", "openExternalUrl mailto:desk@example.org"), asked);
        // A plain https link with no referrer is not handled and returns false, so the web view
        // loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://example.org/news"));
        // Seven URLs were passed in (at 47, 49, 53, 55, 60, 61 and 63), so one event is expected
        // per call, including the unhandled one.
        assertEquals(7, ReaderApp.events().size());
    }

    /**
     * Each call removes the oldest started intent, so the calls must follow the order in which the
     * links were handled.
     */
    private static Intent next(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
