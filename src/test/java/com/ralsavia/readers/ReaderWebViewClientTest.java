package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderWebViewClientTest {

    @Test
    public void commandLinksGoToTheNavigatorAndDocumentsOpenOutside() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        ReaderWebViewClient client = new ReaderWebViewClient(activity, webView, activity);
        List<String> commands = new ArrayList<>();
        ReaderWebClientInjector.setNavigator(client, (host, uri) -> commands.add(uri));

        assertTrue(client.shouldOverrideUrlLoading(webView, "ralsavia://open?issue=1"));
        assertEquals(List.of("ralsavia://open?issue=1"), commands);

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/doc.pdf"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/doc.pdf", opened.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/page.html"));
    }
}
