package com.ralsavia.hpubreader.hpub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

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

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HpubReaderActivityTest {
    private final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /** A downloaded issue on disk, its description served where its uri points. */
    private IssueModelImpl issue(String id, String book) throws Exception {
        File dir = ReaderModelImpl.issueDirectory(app, "pub", id);
        dir.mkdirs();
        Files.write(new File(dir, "book.json").toPath(), book.getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 3; i++) Files.write(new File(dir, "p" + i + ".html").toPath(), ("<p>" + i).getBytes());
        new ReaderModelImpl(app).storeIssue(new PPArchivedIssue("pub", id, "Spring", "2024-04-01", false, true, null));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] json = ("{\"title\":\"Spring\",\"source\":\"" + base + "/none.zip\"}").getBytes();
        server.createContext("/" + id, ex -> {
            ex.sendResponseHeaders(200, json.length);
            ex.getResponseBody().write(json);
            ex.close();
        });
        server.start();
        IssueModelImpl model = new IssueModelImpl("pub", id, "Spring", AccessType.FREE);
        model.setUri(Uri.parse(base + "/" + id));
        return model;
    }

    private ActivityController<HpubReaderActivity> open(IssueModelImpl model, int page) {
        return Robolectric.buildActivity(HpubReaderActivity.class, new Intent().putExtra("paperlitsp.issuemodel", model)
                .putExtra("READER_INTENT_PAGE_NUMBER", page)).setup();
    }

    @Test
    public void pagesThroughTheIssueJumpsFromThumbnailsTogglesTheToolbarAndReopensWhereLeft() throws Exception {
        IssueModelImpl model = issue("h1", "{\"title\":\"Spring\",\"orientation\":\"both\",\"contents\":[\"p1.html\",\"p2.html\",\"p3.html\"]}");
        ActivityController<HpubReaderActivity> controller = open(model, 0);
        HpubReaderActivity activity = controller.get();
        ReaderApp.await(() -> activity.findViewById(R.id.hpubPager) != null);
        ViewPager pager = activity.findViewById(R.id.hpubPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, activity.getPageIndex());
        WebView page = pager.getChildAt(0).findViewById(R.id.pageWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/issues/pub/h1/p1.html"));

        pager.setCurrentItem(1);
        assertEquals(2, activity.getPageIndex());
        WebViewFragment second = (WebViewFragment) pager.getAdapter().instantiateItem(pager, 1);
        second.requestPrevious();
        assertEquals(1, activity.getPageIndex());

        second.requestNext();
        shadowOf(Looper.getMainLooper()).idle();
        IssueThumbnailsFragment thumbnails = (IssueThumbnailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IssueThumbnailsFragment.TAG4);
        RecyclerView grid = thumbnails.getView().findViewById(R.id.rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, activity.getPageIndex());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(IssueThumbnailsFragment.TAG4));

        View toolbar = activity.findViewById(R.id.toolbar);
        View area = activity.findViewById(R.id.ui_touch_area_bottom);
        ReaderApp.tap(area);
        assertEquals(0f, toolbar.getTranslationY(), 0f);
        ReaderApp.tap(area);
        assertEquals(-toolbar.getBottom(), toolbar.getTranslationY(), 0f);
        ReaderApp.tap(area);
        assertEquals(0f, toolbar.getTranslationY(), 0f);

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
        pager.setCurrentItem(2);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        BookmarksFragment bookmarks = (BookmarksFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ralsavia.readers.R.id.bookmarks_fragment);
        assertTrue(bookmarks.isShowing());
        ViewGroup panel = (ViewGroup) bookmarks.getView();
        Button toggle = (Button) panel.getChildAt(0);
        toggle.performClick();
        ListView list = (ListView) panel.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.sp_page_number, 3), list.getAdapter().getItem(0));
        assertEquals(activity.getString(R.string.sp_remove_bookmark), toggle.getText().toString());
        assertTrue(ReaderApp.events().contains("bookmark add 3"));

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertTrue(!bookmarks.isShowing());
        pager.setCurrentItem(0);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!bookmarks.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        toggle.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.sp_add_bookmark), toggle.getText().toString());
    }

    @Test
    public void aBrokenBookJsonFallsBackToDownloadingTheIssueAgain() throws Exception {
        HpubReaderActivity activity = open(issue("h3", "{\"contents\":"), 0).get();
        ReaderApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag(IssueDownloadFragment.TAG2) != null);
        assertNull(activity.getReaderFragment());
        assertTrue(!activity.isFinishing());
    }
}
