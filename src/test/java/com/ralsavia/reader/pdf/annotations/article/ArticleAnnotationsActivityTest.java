/*
 * Robolectric tests that drive the article annotations screen from intent to toolbar. setUp puts a
 * PdfInjector component in place so that the activity and each ArticleFragment receive a
 * ReaderHelper that writes every tracking call into events. setUp also makes a three-article issue
 * with id "7" the current issue in DisplayUtils. Each test opens the screen through open, passing
 * the current article URL and the list of article URLs, and then checks the pager position, the
 * buttons, the toolbar menu, the text-to-speech engine, the result intent, the toasts and the
 * share chooser.
 */
package com.ralsavia.reader.pdf.annotations.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.internal.component.ReaderPdfComponent;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PdfInjector;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.pdf.R;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticleAnnotationsActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list and
     * sees only the calls its own actions produce.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each call is flattened into one string so that tests can use contains on it, for example
        // track(issue 7, "article", "a/3", "Third") becomes "7 article a/3 Third" and
        // trackTtsPlayback(issue 7, 5) becomes "7 tts 5".
        final ReaderHelper analytics = new ReaderHelper() {
            @Override
            public void track(PPIssue issue, String category, String action, String label) {
                events.add(issue.getIssueId() + " " + category + " " + action + " " + label);
            }

            @Override
            public void trackEvent(String eventName, Map<String, String> fields) {
                events.add(eventName);
            }

            @Override
            public void trackTtsPlayback(PPIssue issue, int page) {
                events.add(issue.getIssueId() + " tts " + page);
            }
        };
        // Only the injections for the annotations activity and ArticleFragment hand over the
        // recording analytics; the other targets get nothing injected in these tests.
        PdfInjector.setComponent(new ReaderPdfComponent() {
            @Override
            public void injectAnnotationsActivity(ArticleAnnotationsActivity target) {
                ArticleAnnotationsInjector.setAnalytics(target, analytics);
            }

            @Override
            public void injectFragment(ArticleFragment target) {
                ArticleFragmentInjector.setAnalytics(target, analytics);
            }

            @Override
            public void injectActivity(PPPdfReaderActivity target) {
            }

            @Override
            public void injectLoader(PdfLoader target) {
            }

            @Override
            public void injectReaderView(PPReaderView target) {
            }
        });
        // The three articles sit on pages 3, 5 and 9. The third passes null text, and org.json's
        // put drops the key for a null value, so that article has no text to read aloud.
        JSONArray articles = new JSONArray()
                .put(article("a/1", "First", "Text one", 3))
                .put(article("a/2", "Second", "Text two", 5))
                .put(article("a/3", "Third", null, 9));
        DisplayUtils.getInstance().setCurrentIssue(new PPIssue(new JSONObject()
                .put("publicationId", "pub").put("issueId", "7").put("articles", articles)));
    }

    /**
     * The content is "<p>" + title + " body</p>", so the share test can expect the shared text to
     * begin with "Second body" once the markup is gone.
     */
    private static JSONObject article(String url, String title, String text, int page) throws Exception {
        return new JSONObject().put("url", url).put("title", title).put("text", text).put("page", page)
                .put("content", "<p>" + title + " body</p>");
    }

    /**
     * Builds the viewer URL for article n with the article URL percent-encoded and another
     * parameter after it, for example url(2) gives "...articleUrl=a%2F2&v=1", which names article
     * "a/2".
     */
    private static String url(int n) {
        return "file:///android_asset/article.html?articleUrl=a%2F" + n + "&v=1";
    }

    /**
     * setup() runs the activity through create, start and resume, and the looper idle then runs
     * any work the screen posted, so callers can check its state right away.
     */
    private static ArticleAnnotationsActivity open(String current, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleAnnotationsActivity.class)
                .setData(Uri.parse(current)).putExtra("article_urls", urls);
        ArticleAnnotationsActivity activity = Robolectric.buildActivity(ArticleAnnotationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Menu menu(ArticleAnnotationsActivity activity) {
        return ((Toolbar) activity.findViewById(com.ralsavia.paperlitcore.R.id.toolbar)).getMenu();
    }

    @Test
    public void pagesReadsAloudSharesAndTracks() {
        // The current URL is the second of the three article URLs, so the pager has to start at
        // index 1.
        ArticleAnnotationsActivity activity = open(url(2), url(1), url(2), url(3));
        ViewPager pager = activity.findViewById(R.id.annotations_pager);
        assertEquals(1, pager.getCurrentItem());

        // Next moves to the last article, which records an article event for "a/3" and disables
        // Next. That article has no text, so no play/pause item is shown.
        activity.findViewById(R.id.btn_next_article).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(events.contains("7 article a/3 Third"));
        assertFalse(activity.findViewById(R.id.btn_next_article).isEnabled());
        assertNull(menu(activity).findItem(R.id.menu_item_play_pause));

        activity.findViewById(R.id.btn_prev_article).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Going back to article "a/2" stores its page, 5, in the result intent under
        // "last.article.viewed.page". The -1 default would show that the extra was missing.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("last.article.viewed.page", -1));
        assertNotNull(menu(activity).findItem(R.id.menu_item_play_pause));
        // The first click starts speech, but the shadow engine speaks only after onInit reports
        // SUCCESS. It then reads the article text and tracks playback for issue 7, page 5. The
        // second click stops it.
        shadowOf(activity).clickMenuItem(R.id.menu_item_play_pause);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Text two", engine.getLastSpokenText());
        assertTrue(events.contains("7 tts 5"));
        shadowOf(activity).clickMenuItem(R.id.menu_item_play_pause);
        assertTrue(engine.isStopped());

        // The menu item with id 1 opens the share action. The activity it starts carries the
        // ACTION_SEND intent inside EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Second body"));
    }

    @Test
    public void remoteUiWithOnlyTheBackgroundColourRecoloursTheToolbar() {
        // Only the primary background colour key is pushed under "ui", and the toolbar still takes
        // it as its background colour. The finally block pushes null for "ui" so that the red set
        // through the static update does not carry over into later tests.
        ArticleAnnotationsActivity activity = open(url(1), url(1), url(2));
        Map<String, Object> ui = new HashMap<>();
        ui.put(activity.getString(R.string.key_primary_background_color_1), "#ff0000");
        try {
            RemoteConfigWatcher.update(activity, Collections.singletonMap("ui", ui));
            shadowOf(Looper.getMainLooper()).idle();
            Toolbar toolbar = activity.findViewById(com.ralsavia.paperlitcore.R.id.toolbar);
            assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
        } finally {
            RemoteConfigWatcher.update(activity, Collections.singletonMap("ui", null));
        }
    }

    @Test
    public void missingExtrasCloseTheScreenAndAnUnknownArticleShowsTheError() {
        // Without the "article_urls" extra the screen finishes during setup. destroy() then ends
        // the controller's lifecycle.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), ArticleAnnotationsActivity.class).setData(Uri.parse(url(1)));
        ActivityController<ArticleAnnotationsActivity> closing = Robolectric.buildActivity(ArticleAnnotationsActivity.class, bare).setup();
        assertTrue(closing.get().isFinishing());
        closing.destroy();

        // an article named by the URL's last parameter is found, and shared
        String last = "file:///android_asset/article.html?articleUrl=a%2F1";
        ArticleAnnotationsActivity found = open(last, last);
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(found).clickMenuItem(1);
        assertNotNull(shadowOf(found).getNextStartedActivity());

        // "a/9" is not one of the issue's articles. The screen stays open, shows the generic error
        // toast and offers no play/pause item.
        String unknown = "file:///android_asset/article.html?articleUrl=a%2F9";
        ArticleAnnotationsActivity activity = open(unknown, unknown);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertNull(menu(activity).findItem(R.id.menu_item_play_pause));
    }
}
