/*
 * Drives HpubReaderActivity end to end against issues written under ReaderModelImpl.issueDirectory
 * and a local HttpServer that serves each issue's description at /ID and its archive at /zip/ID.
 * The tests cover paging and page numbers, the thumbnails grid, the toolbar toggle and bookmarks.
 * They also cover recreation while an issue loads or downloads, and the fallback to downloading
 * when book.json is broken or missing. Server handlers run on their own threads and can be held on
 * latches. Meanwhile the test thread waits with ReaderApp.await or settle and idles the main
 * looper so posted work runs.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueThumbnailsFragment;
import com.ralsavia.hpubreader.hpub.view.fragment.WebViewFragment;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.util.CurrentPageDatabase;
import com.ralsavia.readers.ReaderApp;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HpubReaderActivityTest {
    private final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * Three pages, p1.html to p3.html, matching the page files that issue writes.
     */
    private static final String BOOK = "{\"title\":\"Spring\",\"orientation\":\"both\",\"contents\":[\"p1.html\",\"p2.html\",\"p3.html\"]}";
    /**
     * Created by the first issue call and stopped after each test.
     */
    private HttpServer server;
    /** Opened when the issue's description may be served. */
    private CountDownLatch described = new CountDownLatch(0);

    @After
    public void stop() {
        server.stop(0);
    }

    /** An issue downloaded on disk (book null: not downloaded), its description served where its uri points, its archive at /zip/ID. */
    private IssueModelImpl issue(String id, String book) throws Exception {
        // The directory, the page files and the stored record exist only when book is given; with
        // null the issue is reachable only through its description URL.
        File dir = ReaderModelImpl.issueDirectory(app, "pub", id);
        if (book != null) {
            dir.mkdirs();
            Files.write(new File(dir, "book.json").toPath(), book.getBytes(StandardCharsets.UTF_8));
            for (int i = 1; i <= 3; i++) Files.write(new File(dir, "p" + i + ".html").toPath(), ("<p>" + i).getBytes());
            new ReaderModelImpl(app).storeIssue(new PPArchivedIssue("pub", id, "Spring", "2024-04-01", false, true, null));
        }
        if (server == null) {
            // Port 0 takes any free port on the loopback address, and the real port is read back
            // for the base URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool gives each request its own thread, so a request held on a latch does
            // not block the others.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The description points its source at this issue's archive path on the same server.
        byte[] json = ("{\"title\":\"Spring\",\"source\":\"" + base + "/zip/" + id + "\"}").getBytes();
        server.createContext("/" + id, ex -> {
            pass(described);
            ex.sendResponseHeaders(200, json.length);
            ex.getResponseBody().write(json);
            ex.close();
        });
        IssueModelImpl model = new IssueModelImpl("pub", id, "Spring", AccessType.FREE);
        model.setUri(Uri.parse(base + "/" + id));
        return model;
    }

    /**
     * Waits at most ten seconds and ignores a timeout, so a held request is answered anyway once
     * that time passes.
     */
    private static void pass(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background work run for a while. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep followed by a main-looper idle, about 300 ms in all, so
        // server threads can finish and whatever they post gets run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The page extra is 1-based: 2 opens item 1, 3 opens item 2, and 0 opens at the first page.
     */
    private ActivityController<HpubReaderActivity> open(IssueModelImpl model, int page) {
        return Robolectric.buildActivity(HpubReaderActivity.class, new Intent().putExtra("paperlitsp.issuemodel", model)
                .putExtra("READER_INTENT_PAGE_NUMBER", page)).setup();
    }

    @Test
    public void pagesThroughTheIssueJumpsFromThumbnailsTogglesTheToolbarAndReopensWhereLeft() throws Exception {
        IssueModelImpl model = issue("h1", "{\"title\":\"Spring\",\"orientation\":\"both\",\"contents\":[\"p1.html\",\"p2.html\",\"p3.html\"]}");
        ActivityController<HpubReaderActivity> controller = open(model, 0);
        HpubReaderActivity activity = controller.get();
        // The pager appears only after the issue loads in the background, so the test waits for
        // it.
        ReaderApp.await(() -> activity.findViewById(R.id.hpubPager) != null);
        ViewPager pager = activity.findViewById(R.id.hpubPager);
        assertEquals(3, pager.getAdapter().getCount());
        // getPageIndex is 1-based while pager items are 0-based, so item 0 is page 1.
        assertEquals(1, activity.getPageIndex());
        WebView page = pager.getChildAt(0).findViewById(R.id.pageWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/issues/pub/h1/p1.html"));

        pager.setCurrentItem(1);
        assertEquals(2, activity.getPageIndex());
        WebViewFragment second = (WebViewFragment) pager.getAdapter().instantiateItem(pager, 1);
        // The page fragment's previous and next requests move the pager, here back to page 1.
        second.requestPrevious();
        assertEquals(1, activity.getPageIndex());

        second.requestNext();
        // After requestNext and an idle, the test expects the thumbnails fragment to be showing.
        shadowOf(Looper.getMainLooper()).idle();
        IssueThumbnailsFragment thumbnails = (IssueThumbnailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IssueThumbnailsFragment.TAG);
        RecyclerView grid = thumbnails.getView().findViewById(R.id.rv);
        // The grid is measured and laid out by hand at 1000 by 1000 so it binds item views and
        // getChildAt returns them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        // Clicking the third thumbnail jumps to item 2, page 3, and closes the thumbnails.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, activity.getPageIndex());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(IssueThumbnailsFragment.TAG));

        View toolbar = activity.findViewById(R.id.toolbar);
        View area = activity.findViewById(R.id.ui_touch_area_bottom);
        // Taps on the bottom touch area switch the toolbar between shown, at translation 0, and
        // hidden, moved up by its own bottom.
        ReaderApp.tap(area);
        assertEquals(0f, toolbar.getTranslationY(), 0f);
        ReaderApp.tap(area);
        assertEquals(-toolbar.getBottom(), toolbar.getTranslationY(), 0f);
        ReaderApp.tap(area);
        assertEquals(0f, toolbar.getTranslationY(), 0f);

        // Destroying the activity stores the current page, 3, in CurrentPageDatabase; reopening
        // with that number lands on item 2.
        controller.pause().stop().destroy();
        int saved = new CurrentPageDatabase().getCurrentPage("h1", "pub");
        assertEquals(3, saved);
        HpubReaderActivity again = open(model, saved).get();
        ReaderApp.await(() -> again.findViewById(R.id.hpubPager) != null);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.hpubPager)).getCurrentItem());
    }

    @Test
    public void bookmarksTheCurrentPageListsAndOpensTheBookmarkAndRemovesIt() throws Exception {
        HpubReaderActivity activity = open(issue("h2", "{\"orientation\":\"both\",\"contents\":[\"p1.html\",\"p2.html\",\"p3.html\"]}"), 0).get();
        ReaderApp.await(() -> activity.findViewById(R.id.hpubPager) != null);
        ViewPager pager = activity.findViewById(R.id.hpubPager);
        // Item 2 is page 3, the page to be bookmarked.
        pager.setCurrentItem(2);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        BookmarksFragment bookmarks = (BookmarksFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ralsavia.readers.R.id.bookmarks_fragment);
        assertTrue(bookmarks.isShowing());
        // The panel's first child is the add-or-remove toggle and its second is the bookmark list.
        ViewGroup panel = (ViewGroup) bookmarks.getView();
        Button toggle = (Button) panel.getChildAt(0);
        toggle.performClick();
        ListView list = (ListView) panel.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.sp_page_number, 3), list.getAdapter().getItem(0));
        assertEquals(activity.getString(R.string.sp_remove_bookmark), toggle.getText().toString());
        // Adding also records the event "bookmark add 3" and, after an idle, fills the toolbar
        // icon.
        assertTrue(ReaderApp.events().contains("bookmark add 3"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_bookmark_fill, shadowOf(menu.findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId());

        // The menu item toggles the panel, so a second click hides it.
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertTrue(!bookmarks.isShowing());
        pager.setCurrentItem(0);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        // Populates the ListView's children so its first row can be clicked; the click jumps back
        // to item 2 and hides the panel.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!bookmarks.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        // Back on page 3, the toggle now removes the bookmark: the list empties, the label returns
        // to add and, after an idle, the icon returns to its outline.
        toggle.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.sp_add_bookmark), toggle.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_bookmark, shadowOf(menu.findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId());
    }

    /** Scrolled, the thumbnails show no page with the image of another. */
    @Test
    public void scrolledThumbnailsShowOnlyEachPagesOwnImage() throws Exception {
        // Thirty pages, p1.html to p30.html.
        StringBuilder pages = new StringBuilder("\"p1.html\"");
        for (int i = 2; i <= 30; i++) pages.append(",\"p").append(i).append(".html\"");
        IssueModelImpl model = issue("h7", "{\"orientation\":\"both\",\"contents\":[" + pages + "]}");
        // Only page 1 gets a thumbnail image, a 4 by 4 JPEG in the issue's assets folder.
        File thumb = new File(ReaderModelImpl.issueDirectory(app, "pub", "h7"), "assets/images/pagethumb_p1.jpg");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HpubReaderActivity activity = open(model, 0).get();
        ReaderApp.await(() -> activity.findViewById(R.id.hpubPager) != null);
        ViewPager pager = activity.findViewById(R.id.hpubPager);
        ((WebViewFragment) pager.getAdapter().instantiateItem(pager, 0)).requestNext();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(IssueThumbnailsFragment.TAG).getView().findViewById(R.id.rv);
        // A 300-pixel-high grid shows a few rows at a time, so scrolling recycles item views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 300);
        // Before any scroll, the first item shows page 1's image.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());
        // Forty scrolls of 100 pixels each. After every scroll, any visible item beyond position 0
        // must have no drawable, so a view recycled from page 1 must not keep its image.
        for (int step = 0; step < 40; step++) {
            grid.scrollBy(0, 100);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                if (grid.getChildAdapterPosition(item) > 0) assertNull(((ImageView) item.findViewById(R.id.thumbnail)).getDrawable());
            }
        }
    }

    /** Turned, the reader's pages still tell their issue while it loads again. */
    @Test
    public void turnedThePagesKeepTheirIssueWhileItLoadsAgain() throws Exception {
        ActivityController<HpubReaderActivity> controller = open(issue("h8", BOOK), 0);
        ReaderApp.await(() -> controller.get().findViewById(R.id.hpubPager) != null);
        // Holds the description request that recreation triggers, so the link below is followed
        // while the issue is still loading.
        described = new CountDownLatch(1);
        controller.recreate();
        WebView page = ((ViewPager) controller.get().findViewById(R.id.hpubPager)).getChildAt(0).findViewById(R.id.pageWebView);
        // A link followed from the first page is expected to be logged under Analytics with the
        // issue's pub and id, here pub/h8, before the reload finishes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/news");
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("Analytics");
        assertTrue(tracked.get(tracked.size() - 1).msg.endsWith("hpub url null (pub/h8)"));
        // Releases the held server thread.
        described.countDown();
    }

    @Test
    public void aBrokenOrMissingBookJsonFallsBackToDownloadingTheIssueAgain() throws Exception {
        IssueModelImpl missing = issue("h4", BOOK);
        // h4 gets its files and then loses book.json, while h3's book.json is cut off partway
        // through the JSON.
        new File(ReaderModelImpl.issueDirectory(app, "pub", "h4"), "book.json").delete();
        for (IssueModelImpl model : new IssueModelImpl[]{issue("h3", "{\"contents\":"), missing}) {
            HpubReaderActivity activity = open(model, 0).get();
            // Each case is expected to show the download fragment instead of a reader fragment and
            // to leave the activity open.
            ReaderApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag(IssueDownloadFragment.TAG) != null);
            assertNull(activity.getReaderFragment());
            assertTrue(!activity.isFinishing());
        }
    }

    /** The issue loads while the reader is in the background: it shows on the return. */
    @Test
    public void anIssueLoadedWhileTheReaderIsAwayShowsOnTheReturn() throws Exception {
        IssueModelImpl model = issue("h6", BOOK);
        described = new CountDownLatch(1);
        // The description is held while the activity is paused, stopped and its state saved;
        // releasing it lets the issue load with the reader in the background.
        ActivityController<HpubReaderActivity> controller = open(model, 0).pause().stop().saveInstanceState(new Bundle());
        described.countDown();
        // Waits until the activity reports that it can navigate before bringing it back.
        ReaderApp.await(controller.get()::isNavigable);
        controller.restart().resume();
        ReaderApp.await(() -> controller.get().findViewById(R.id.hpubPager) != null);
    }

    /** Turned while the issue downloads: only the shown screen's download goes on, and the issue opens at the asked page. */
    @Test
    public void turnedWhileDownloadingDownloadsOnceAndOpensTheIssueAtTheAskedPage() throws Exception {
        // With no book the issue is not on disk, so opening it must download the archive.
        IssueModelImpl model = issue("h5", null);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The archive is built in memory, with book.json and the three pages at its root.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("book.json"));
            out.write(BOOK.getBytes());
            for (int i = 1; i <= 3; i++) {
                out.putNextEntry(new ZipEntry("p" + i + ".html"));
                out.write(("<p>" + i).getBytes());
            }
        }
        List<CountDownLatch> asked = new CopyOnWriteArrayList<>();
        server.createContext("/zip/h5", ex -> {
            // Each archive request gets its own latch and waits on it, so the test decides when
            // each download is answered.
            CountDownLatch answer = new CountDownLatch(1);
            asked.add(answer);
            pass(answer);
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        // Asks for page 2, which is pager item 1.
        ActivityController<HpubReaderActivity> controller = open(model, 2);
        ReaderApp.await(() -> asked.size() == 1);
        controller.recreate();
        ReaderApp.await(() -> asked.size() == 3);   // the restored screen's, then the reloaded issue's
        // Answers the held downloads one at a time and lets each one's results settle before the
        // next.
        for (CountDownLatch answer : asked) {
            answer.countDown();
            settle();
        }
        HpubReaderActivity activity = controller.get();
        ReaderApp.await(() -> activity.findViewById(R.id.hpubPager) != null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.hpubPager)).getCurrentItem());
        // Only one download job is expected to complete, and the opened issue is expected to show
        // the bookmark menu item.
        assertEquals(1, ShadowLog.getLogsForTag(IssueDownloadFragment.TAG).stream().filter(l -> l.msg.equals("downloadJobCompleted")).count());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bookmark));
    }
}
