/*
 * Drives the reader screens under Robolectric by starting the catalog server process and then
 * launching the app from a deep-link intent through AppRunner. The PDF tests open issue d-003 and
 * exercise the search panel, the article pager, reading aloud, sharing and the result handed back
 * to the PDF reader. The HPUB tests open issue d-001, give URLs to the page web view's client and
 * start whatever activity that client queued. The server and reader fields are shared by the
 * helpers and the @After method, and tapLink works only after hpubPage has set reader.
 */
package com.ralsavia.paperlitsp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.internal.AppTestSupport;
import com.ralsavia.reader.fragment.panels.PanelsTest;
import com.ralsavia.reader.fragment.panels.web.PPWebPanelFragment;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.R;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.readers.ReaderApp;
import com.ralsavia.simplepdfrendering.PdfRenderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The readers' articles and page links, from the start command against the catalog server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReaderArticlesAndLinksTest {
    /**
     * Base URL of issue d-001's files on the local server; the referrer in a link's query decides
     * which screen the tap opens, baker for the browser and header for the header screen.
     */
    private static final String FILES = "http://127.0.0.1:8642/files/d-001/";
    /**
     * Started by pdfReader or hpubPage and handed to AppTestSupport.stop after every test.
     */
    private Process server;
    /**
     * Set only by hpubPage; tapLink takes the next started intent from it, so it must be set
     * before any tapLink call.
     */
    private Activity reader;

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stop(server);
    }

    /**
     * The server must be up before the app starts so the deep link to d-003 can load; the cast
     * fails the test with a ClassCastException if that link opens any other screen.
     */
    private PPPdfReaderActivity pdfReader() throws Exception {
        server = AppTestSupport.startServer();
        return (PPPdfReaderActivity) AppRunner.start(AppRunner.intent("", "ralsavia://openissue/daily/d-003", ""));
    }

    /** Opens the search panel from the toolbar and searches the word; answers the results list. */
    private static ListView search(PPPdfReaderActivity reader, String word) {
        // The toolbar action is clicked only while the panel is hidden, so later searches on the
        // same reader reuse the open panel; the idle runs the posted work that shows it.
        if (!reader.getSupportFragmentManager().findFragmentById(R.id.search_fragment).getView().isShown()) {
            shadowOf(reader).clickMenuItem(R.id.action_search);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fragment's view is looked up again after the menu click rather than kept from the
        // visibility check.
        View panel = reader.getSupportFragmentManager().findFragmentById(R.id.search_fragment).getView();
        EditText query = ReaderApp.find(panel, EditText.class);
        query.setText(word);
        // The IME search action is fired as the keyboard would; the list is returned at once, so
        // callers rely on the adapter being filled by the time this returns.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return ReaderApp.find(panel, ListView.class);
    }

    /** The page web view of the HPUB issue d-001 from the start command; a tap on a link is its client's. */
    private WebView hpubPage() throws Exception {
        server = AppTestSupport.startServer();
        reader = AppRunner.start(AppRunner.intent("", "ralsavia://openissue/daily/d-001", ""));
        // This uses the app module's R, not the reader library's R imported at the top.
        WebView page = reader.findViewById(com.ralsavia.paperlitsp.R.id.pageWebView);
        // The screen dump is the failure message, so a missing web view reports what was on screen
        // instead.
        assertNotNull(AppRunner.dump(reader), page);
        return page;
    }

    private Activity tapLink(WebView page, String url) throws Exception {
        // True means the client handled the URL itself instead of letting the web view load it;
        // the activity it started is then taken from reader and brought up by AppRunner.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        return AppRunner.start(AppTestSupport.nextStarted(reader));
    }

    private static PPWebPanelFragment panel(Activity screen) {
        // Returns the first PPWebPanelFragment among the screen's fragments; the cast assumes the
        // screen is a FragmentActivity.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PPWebPanelFragment) return (PPWebPanelFragment) f;
        }
        // When no panel is found, the screen dump becomes the assertion message.
        throw new AssertionError(AppRunner.dump(screen));
    }

    @Test
    public void searchFindsAWordInTwoArticlesNoneForAnotherAndRefusesAnEmptySearch() throws Exception {
        PPPdfReaderActivity reader = pdfReader();

        // Upper-case FORESTS is expected to match, and the next test finds the same article with
        // lower-case forests, so the search has to ignore case.
        ListView results = search(reader, "FORESTS");
        assertEquals(2, results.getAdapter().getCount());
        // Each result reads as the article title, a dash and its page, in page order.
        assertEquals("Walking the old forests - Page 1", results.getAdapter().getItem(0));
        assertEquals("Rivers after the rain - Page 2", results.getAdapter().getItem(1));
        assertEquals(0, search(reader, "volcano").getAdapter().getCount());
        // The empty label is taken as the second child of the list's parent, so this depends on
        // the panel layout keeping that order.
        TextView empty = (TextView) ((ViewGroup) results.getParent()).getChildAt(1);
        assertTrue(empty.isShown());
        assertEquals(reader.getString(com.ralsavia.readers.R.string.sp_no_results), empty.getText().toString());
        // An empty query is not run as a search and leaves zero results.
        assertEquals(0, search(reader, "").getAdapter().getCount());
    }

    @Test
    public void aFoundArticleOpensInTheArticleViewThatPagesReadsAloudAndShares() throws Exception {
        PPPdfReaderActivity reader = pdfReader();
        // Taps the first result, the article about forests on page 1.
        shadowOf(search(reader, "forests")).performItemClick(0);
        // The intent is kept so the article's result can be handed back to the reader at the end
        // with receiveResult.
        Intent started = AppTestSupport.nextStarted(reader);
        ArticleAnnotationsActivity article = (ArticleAnnotationsActivity) AppRunner.start(started);

        ViewPager pager = article.findViewById(R.id.annotations_pager);
        // The pager holds three articles and opens on the one tapped, index 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        WebView shown = ReaderApp.find(pager.getChildAt(0), WebView.class);
        // the article goes to the page, and the spinner away, only once the page has loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Before onPageFinished the last loaded URL is the page itself; processJson must not
        // appear yet and the spinner stays up.
        String page = shadowOf(shown).getLastLoadedUrl();
        assertFalse(page, page.contains("processJson"));
        assertTrue(ReaderApp.find(pager.getChildAt(0), ProgressBar.class).isShown());
        // Robolectric's WebView does not load pages, so the client's callback is called by hand;
        // after it, the last loaded URL carries the article title and the spinner is hidden.
        shadowOf(shown).getWebViewClient().onPageFinished(shown, page);
        assertTrue(shadowOf(shown).getLastLoadedUrl(), shadowOf(shown).getLastLoadedUrl().contains("Walking the old forests"));
        assertFalse(ReaderApp.find(pager.getChildAt(0), ProgressBar.class).isShown());

        // A synthetic left swipe: down at 90 % of the width, six moves each 13 % further left
        // every 20 ms, the last at 12 % and 120 ms, then up at 10 % at 140 ms, a quick drag of
        // about 80 % of the width.
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 6; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.13f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // Two seconds of looper time let the pager's settling scroll finish before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getCurrentItem());

        shadowOf(article).clickMenuItem(R.id.menu_item_play_pause);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Speech may wait for the engine's init; if nothing has been spoken yet the test reports a
        // successful init itself so the queued text is spoken.
        if (engine.getLastSpokenText() == null) engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the second article's, since the swipe moved the pager to index 1.
        assertEquals("Rivers carry fallen leaves from the forests down to the sea.", engine.getLastSpokenText());

        shadowOf(article).clickMenuItem(1);
        // The share item starts a chooser; the intent it wraps under EXTRA_INTENT holds the
        // current article's text, trimmed before comparing.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rivers carry fallen leaves from the forests down to the sea.", share.getStringExtra(Intent.EXTRA_TEXT).trim());

        // closed, the reader shows the page of the article read last
        shadowOf(reader).receiveResult(started, 1, shadowOf(article).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The article listed on Page 2 leaves the reader view reporting page 1.
        assertEquals(1, ((PPReaderView) reader.findViewById(R.id.pdf_reader_view)).getPage());
    }

    @Test
    public void browserAndHeaderLinksShowTheWebPanelAndOfflineItsMessageUntilTheNetworkReturns() throws Exception {
        WebView page = hpubPage();

        Activity browser = tapLink(page, FILES + "cover.png?referrer=baker");
        // A baker referrer opens the browser screen, which keeps its action bar shown.
        assertEquals("PPBrowserActivity", browser.getClass().getSimpleName());
        WebView web = ReaderApp.find(panel(browser).getView(), WebView.class);
        assertTrue(web.isShown());
        // startsWith allows the panel to append to the URL it loads.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(FILES + "cover.png?referrer=baker"));
        assertTrue(((AppCompatActivity) browser).getSupportActionBar().isShowing());

        Activity header = tapLink(page, FILES + "cover.png?referrer=header");
        // A header referrer opens the header screen, whose action bar is hidden.
        assertEquals("PPHeaderActivity", header.getClass().getSimpleName());
        assertTrue(ReaderApp.find(panel(header).getView(), WebView.class).isShown());
        assertFalse(((AppCompatActivity) header).getSupportActionBar().isShowing());

        // Going offline before the tap makes the panel's first child an error text instead of the
        // page.
        PanelsTest.setOnline(false);
        Activity offline = tapLink(page, FILES + "cover.png?referrer=baker");
        View message = ((ViewGroup) panel(offline).getView()).getChildAt(0);
        assertEquals(offline.getString(com.ralsavia.paperlitcore.R.string.reader_loadingErrorWhileOffline), ((TextView) message).getText().toString());
        // Going back online hides the message and shows the web view without another tap, so the
        // panel reacts to the network change by itself.
        PanelsTest.setOnline(true);
        assertFalse(message.isShown());
        assertTrue(ReaderApp.find(panel(offline).getView(), WebView.class).isShown());
    }

    @Test
    public void aPdfLinkOpensTheSimplePdfViewWithItsPages() throws Exception {
        WebView page = hpubPage();
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc.pdf");
        Files.copy(Paths.get("stubs/server/data/issues/d-003/issue.pdf"), pdf.toPath());

        Activity simple = tapLink(page, "file://" + pdf.getPath() + "?referrer=baker");
        assertEquals("PPSimplePDFActivity", simple.getClass().getSimpleName());
        // PdfRenderView is a RecyclerView holding one item per PDF page: two pages here, the first
        // already holding a rendered drawable.
        RecyclerView pages = ReaderApp.find(simple.getWindow().getDecorView(), PdfRenderView.class);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
    }
}
