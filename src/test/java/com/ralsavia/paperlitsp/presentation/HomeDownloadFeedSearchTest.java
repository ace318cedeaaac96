/*
 * Drives the home activity under Robolectric against a server process that each test starts. It
 * covers three things: downloading a free PDF issue through the PDF reader, the feed web view that
 * follows the tapped channel, and the search page opened both from a menu item and from a deep
 * link. setUp binds billing before any home is built, and tearDown stops the process kept in
 * server. Most checks poll with await because the home loads asynchronously. Web views are checked
 * through the URL their shadow last loaded, and the page text behind that URL is fetched
 * separately with get.
 */
package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.findWebView;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.readerIssue;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.started;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home against the catalog server stand-in: a PDF issue's download, the feed, the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeDownloadFeedSearchTest {
    /**
     * Each test assigns the process before building a home. tearDown hands it to HomeSupport.stop,
     * and JUnit runs that after failed tests too.
     */
    private Process server;

    @Before
    public void setUp() {
        // Runs before every test, so billing is bound ahead of any home activity created in it.
        HomeSupport.bindBilling();
    }

    @After
    public void tearDown() throws Exception {
        HomeSupport.stop(server);
    }

    /** The action button's text on the list's row at this position (null while there is no row). */
    private static String action(PPNativeHomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        // The list and its layout manager may not exist yet while the home is loading. Either
        // being missing yields null instead of an exception, which is what lets callers poll this
        // inside await.
        View row = list == null || list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(position);
        // findViewByPosition also answers null for a position that is not laid out, such as a row
        // scrolled off screen.
        return row == null ? null : ((TextView) row.findViewById(R.id.issue_list_action_button)).getText().toString();
    }

    /**
     * Reads the whole body at this URL and decodes it as UTF-8. The tests learn only the URL from
     * a web view's shadow, so this is how they see the page text. Any I/O failure propagates and
     * fails the test.
     */
    private static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Template phone5: tapping Download on the first row starts the PDF reader, which is built by
     * hand and shows the download's progress. Afterwards the row must say Read, the Downloads tab
     * must list the issue, and a newly built home must still say Read.
     */
    @Test
    public void downloadingAFreePdfIssueShowsProgressAndKeepsItAsDownloaded() throws Exception {
        server = HomeSupport.server(null, 0);
        PPNativeHomeActivity home = HomeSupport.home("phone5").get();
        assertTrue(await(() -> "Download".equals(action(home, 0))));   // Autumn issue, the free PDF
        ((RecyclerView) home.findViewById(R.id.fragment_issue_list_view)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.issue_list_action_button).performClick();
        // Under Robolectric the click only records an intent, and started(home) hands it back.
        // Building and setting up the reader from that intent is what makes its download panel
        // run.
        ActivityController<PPPdfReaderActivity> reader = Robolectric.buildActivity(PPPdfReaderActivity.class, started(home)).setup();
        View panel = reader.get().findViewById(R.id.download_panel_fragment_container);
        // The progress text view may not exist at first, hence the null check before the cast. The
        // poll ends once the text ends in (100%).
        assertTrue(await(() -> panel.findViewById(R.id.folio_progress_panel_text) != null   // the download panel's progress
                && ((TextView) panel.findViewById(R.id.folio_progress_panel_text)).getText().toString().endsWith("(100%)")));
        assertTrue(await(() -> !panel.findViewById(R.id.folio_progress_panel).isShown()));   // gone once the file is there
        // The reader is torn down before the home is checked again.
        reader.pause().stop().destroy();

        assertTrue(await(() -> "Read".equals(action(home, 0))));
        View root = home.getWindow().getDecorView();
        tap(root, "Downloads");
        // A one-element array lets the polling lambda keep the list it found, since a lambda can
        // only capture effectively final locals.
        View[] grid = new View[1];   // the Downloads tab's list
        // screen(root) is the failure message, so a failure shows what the home displayed.
        assertTrue(screen(root), await(() -> (grid[0] = home.findViewById(R.id.rv_archivepanel_issues)) != null && screen(grid[0]).contains("Autumn issue")));

        // A second home built without a template name; Read on its first row shows the downloaded
        // state outlived the first activity.
        PPNativeHomeActivity again = HomeSupport.home().get();   // the app started again
        assertTrue(await(() -> "Read".equals(action(again, 0))));
    }

    /**
     * Tapping a channel in home7's selection bar must point the feed web view at that channel's
     * feed, and a feed link must open its issue in the PDF reader.
     */
    @Test
    public void theFeedShowsTheTappedChannelsEntriesWhichOpenTheirIssue() throws Exception {
        server = HomeSupport.server(null, 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home("home7");
        PPNativeHomeActivity home = controller.get();
        tap(home.findViewById(R.id.items_selection_bar), "Sport");
        // Holds the web view found inside the polling lambda.
        WebView[] feed = new WebView[1];
        // The view pager's page may not be built yet, so both the lookup and the URL check are
        // retried. String.valueOf turns a null URL into text instead of throwing.
        assertTrue(await(() -> (feed[0] = findWebView(home.findViewById(R.id.home_viewpager))) != null
                && String.valueOf(shadowOf(feed[0]).getLastLoadedUrl()).endsWith("/feeds/2")));

        String page = get(shadowOf(feed[0]).getLastLoadedUrl());   // what the web view shows
        assertTrue(page, page.contains("<h1>Sport</h1>") && page.contains("Week 1") && page.contains("ralsavia://read/weekly/w-001"));
        assertFalse(page, page.contains("Spring issue"));   // the News channel's

        tap(home.findViewById(R.id.items_selection_bar), "News");
        // The same web view is reused; only its last loaded URL changes, from /feeds/2 to
        // /feeds/1.
        assertTrue(await(() -> String.valueOf(shadowOf(feed[0]).getLastLoadedUrl()).endsWith("/feeds/1")));
        assertTrue(get(shadowOf(feed[0]).getLastLoadedUrl()).contains("<a href=\"ralsavia://read/daily/d-003\">"));   // its first entry, Autumn
        HomeSupport.tapLink(feed[0], "ralsavia://read/daily/d-003", controller);
        // readerIssue checks the issue id the started reader received. The PDF reader class is
        // expected here because d-003 is the PDF issue.
        assertEquals("d-003", readerIssue(home, PPPdfReaderActivity.class));
    }

    /** Feed switched off in the configuration: template 7's bar still lists the channels, and a tapped one leaves the newsstand as it is. */
    @Test
    public void aChannelTappedWithoutAFeedTabLeavesTheNewsstand() throws Exception {
        // The function rewrites the configuration text before it is served, turning feedEnabled
        // from true to false by an exact text match.
        server = HomeSupport.server(c -> c.replace("\"feedEnabled\": true", "\"feedEnabled\": false"), 0);
        PPNativeHomeActivity home = HomeSupport.home("home7").get();
        View root = home.getWindow().getDecorView();
        assertTrue(await(() -> screen(root).contains("Autumn issue")));
        tap(home.findViewById(R.id.items_selection_bar), "Sport");
        // A single page in the view pager shows the tap added no feed page, and Autumn issue still
        // on screen shows the newsstand stayed.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        assertTrue(screen(root).contains("Autumn issue"));
    }

    /** The web dialog's web view once it opens. */
    private static WebView webDialog(PPNativeHomeActivity home) throws InterruptedException {
        // Waits for the fragment under the web dialog tag, then searches its dialog window's views
        // for the web view. The fragment is looked up again because the wait does not keep it.
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) != null));
        return findWebView(((DialogFragment) home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG)).getDialog().getWindow().getDecorView());
    }

    /**
     * Search is opened from the toolbar item, closed, and opened again through the
     * opennewsstandsearch deep link, which must give the same URL. Queries are then checked
     * against the served page.
     */
    @Test
    public void theSearchItemAndLinkOpenTheSearchPageWhoseFoundIssuesOpen() throws Exception {
        server = HomeSupport.server(null, 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home();   // the shipped configuration
        PPNativeHomeActivity home = controller.get();
        View[] item = new View[1];
        // The menu item may appear or become shown only after loading, so both are polled.
        assertTrue(await(() -> (item[0] = home.findViewById(R.id.native_home_activity_menu_search)) != null && item[0].isShown()));
        item[0].performClick();
        String url = shadowOf(webDialog(home)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/search"));
        ((DialogFragment) home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG)).dismiss();
        // Waiting until the fragment is gone ensures webDialog below finds the dialog the deep
        // link opens, not the dismissed one.
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) == null));
        // newIntent delivers the deep link to the running activity rather than building a new
        // home.
        controller.newIntent(new Intent(home, PPNativeHomeActivity.class).setData(Uri.parse("ralsavia://opennewsstandsearch")));
        WebView web = webDialog(home);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        assertTrue(get(url).contains("name=\"q\""));   // the query field
        // false from shouldOverrideUrlLoading means the web view loads the query URL itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?q=zebra"));   // the query's page shows in the dialog
        String zebra = get(url + "?q=zebra");
        assertTrue(zebra, zebra.contains("No issues found.") && !zebra.contains("ralsavia://read/"));   // matches none, nothing to open
        // No activity was started: the dialog is a fragment, and the pages read with get never
        // pass through the app.
        assertNull(shadowOf(home).getNextStartedActivity());
        String spring = get(url + "?q=Spring");
        assertTrue(spring, spring.contains("<a href=\"ralsavia://read/daily/d-001\">") && spring.contains("Spring issue"));
        assertFalse(spring, spring.contains("Autumn issue"));
        HomeSupport.tapLink(web, "ralsavia://read/daily/d-001", controller);
        // d-001 is the HPUB issue, so its link must start HpubReaderActivity rather than the PDF
        // reader.
        assertEquals("d-001", readerIssue(home, HpubReaderActivity.class));
    }
}
