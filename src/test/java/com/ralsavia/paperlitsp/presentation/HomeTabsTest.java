package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.find;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.started;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The home's tabs (archive, bookmarks, feed), the publication selection and the side menu, against the catalog server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Set by each test; HomeSupport.stop ignores null, so a test that fails before starting its
     * server leaves tearDown nothing to do.
     */
    private Process server;

    @Before
    public void setUp() {
        // Needed before every test because the issue selection it clears is process-wide and would
        // otherwise carry over from the previous test.
        HomeSupport.bindBilling();
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the server and waits for it to exit, so port 8642 frees for the next test;
        // HomeSupport.server still retries while another run holds it.
        HomeSupport.stop(server);
    }

    /**
     * Depth-first search in getFragments order: each fragment is matched itself before its
     * children, and a fragment's child manager is searched only while that fragment is added.
     * Returns the first match, or null.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void theArchiveTabShowsDownloadsAndTheBookmarksTabItsBookmarks() throws Exception {
        // No edit and no extra issues, so the server reads the shipped data directory directly,
        // without a temporary copy.
        server = HomeSupport.server(null, 0);
        // Stores Spring issue as downloaded before the home starts, so the Downloads tab has an
        // entry to list.
        new ReaderModelImpl(RuntimeEnvironment.getApplication()).storeIssue(
                new PPArchivedIssue("daily", "d-001", "Spring issue", "2024-04-01", false, false, null));
        BookmarkList marks = new BookmarkList();
        marks.add(new BookmarkItem("daily", "d-001", BookmarkItem.create("daily", "d-001", 2, "hpub", true), "Spring issue", null, null));
        new BookmarkStore().saveList(marks);
        // The template is forced before the splash screen loads the configuration, which is why it
        // is passed to home rather than set afterwards.
        PPNativeHomeActivity home = HomeSupport.home("phone5").get();
        View root = home.getWindow().getDecorView();
        FragmentManager fm = home.getSupportFragmentManager();

        tap(root, "Downloads");
        // tap returns once the label is clicked, but the tab's fragment is added later, so the
        // test waits before calling getView.
        assertTrue(await(() -> fragment(fm, ArchiveIssueSelectionFragment.class) != null));
        View archive = fragment(fm, ArchiveIssueSelectionFragment.class).getView();
        // The archive's current text is the failure message, showing what was listed instead.
        assertTrue(screen(archive), await(() -> screen(archive).contains("Spring issue")));

        tap(root, "Bookmarks");
        View bookmarks = fragment(fm, BookmarksIssueSelectionFragment.class).getView();
        RecyclerView list = bookmarks.findViewById(R.id.rv_archivepanel_issues);
        // One row for the one stored bookmark; clicking it must start the reader.
        assertTrue(await(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        Intent reader = started(home);
        assertEquals(2, reader.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));   // the bookmarked page

        // Deleting goes through a yes/no dialog fragment tagged dialog_yes_no on the activity's
        // manager; nothing is checked as removed until its positive button is clicked.
        bookmarks.findViewById(R.id.btn_archivepanel_modify).performClick();
        bookmarks.findViewById(R.id.btn_archivepanel_select_all).performClick();
        bookmarks.findViewById(R.id.ib_archivepanel_delete).performClick();
        assertTrue(await(() -> fm.findFragmentByTag("dialog_yes_no") != null));
        DialogFragment confirm = (DialogFragment) fm.findFragmentByTag("dialog_yes_no");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the empty-state view and the persisted store are checked, so the deletion must
        // reach storage and not only the list.
        assertTrue(await(() -> bookmarks.findViewById(R.id.tv_archivepanel_no_issue).isShown()));
        assertTrue(new BookmarkStore().get().isEmpty());
    }

    /** A bookmark of Spring issue's page 2, as the reader saves it. */
    private static void saveBookmark() {
        // The same page-2 bookmark of Spring issue as in the first test.
        BookmarkList marks = new BookmarkList();
        marks.add(new BookmarkItem("daily", "d-001", BookmarkItem.create("daily", "d-001", 2, "hpub", true), "Spring issue", null, null));
        new BookmarkStore().saveList(marks);
    }

    /** The phone turned on the Bookmarks tab keeps the tabs it restores; a bookmark added meanwhile (the reader beside the home) shows when the tab is chosen again. */
    @Test
    public void theTabsSurviveARotationAndTheBookmarksTabFollowsItsBookmarks() throws Exception {
        server = HomeSupport.server(null, 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home("phone5");
        tap(controller.get().getWindow().getDecorView(), "Bookmarks");
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does; the fragment and root are then taken from the new activity because the old views
        // are gone.
        controller.recreate();
        PPNativeHomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();
        View bookmarks = fragment(home.getSupportFragmentManager(), BookmarksIssueSelectionFragment.class).getView();
        // No bookmark is stored yet, so the restored tab must show its empty-state view.
        assertTrue(await(() -> bookmarks.findViewById(R.id.tv_archivepanel_no_issue).isShown()));

        // The bookmark is saved behind the shown tab; only switching to Downloads and back may
        // refresh the list, since the test never reloads it directly.
        saveBookmark();
        tap(root, "Downloads");
        tap(root, "Bookmarks");
        RecyclerView list = bookmarks.findViewById(R.id.rv_archivepanel_issues);
        assertTrue(await(() -> list.getChildCount() == 1));
    }

    /** Tabs whose views are built again (as on a return from the back stack) still scroll their issues and list their bookmarks. */
    @Test
    public void theTabsWorkWhenTheirViewsAreBuiltAgain() throws Exception {
        server = HomeSupport.server(null, 0);
        saveBookmark();
        // No template is forced here, unlike the phone5 tests.
        PPNativeHomeActivity home = HomeSupport.home().get();
        View root = home.getWindow().getDecorView();
        FragmentManager fm = home.getSupportFragmentManager();
        // Waits for the Bookmarks fragment and the first cover together, so the loop below finds
        // both tabs already added.
        assertTrue(await(() -> fragment(fm, BookmarksIssueSelectionFragment.class) != null && screen(root).contains("Autumn issue")));
        for (Fragment tab : new Fragment[]{fragment(fm, MainPublicationIssueSelectionFragment.class), fragment(fm, BookmarksIssueSelectionFragment.class)}) {
            // Detach then attach destroys and rebuilds each tab's view while the fragment instance
            // stays; commitNow applies each step at once, so the checks that follow see the
            // rebuilt views.
            tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
            tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        assertTrue(await(() -> screen(root).contains("Autumn issue")));
        HomeSupport.swipe(root.findViewById(R.id.fragment_issue_list_view_paged));
        // Autumn issue is the first cover, so one swipe must bring Summer issue on screen.
        assertTrue(screen(root).contains("Summer issue"));   // the next cover

        tap(root, "Bookmarks");
        RecyclerView list = fragment(fm, BookmarksIssueSelectionFragment.class).getView().findViewById(R.id.rv_archivepanel_issues);
        assertTrue(await(() -> list.getChildCount() == 1));
        tap(root, "Edit");
        tap(root, "Issues");   // the Bookmarks pane leaves its edit mode when not shown
        tap(root, "Bookmarks");
        // Edit shown and Cancel absent means the pane came back outside its edit mode.
        assertTrue(await(() -> screen(root).contains("Edit") && !screen(root).contains("Cancel")));
    }

    /** The side menu's billing binding for its subscription check goes with the home, also when the home closes before it connects. */
    @Test
    public void theSideMenuLeavesNoBillingBindingBehind() throws Exception {
        server = HomeSupport.server(null, 0);
        // The home is taken only as far as postCreate, never resumed, then stopped and destroyed
        // before the looper runs.
        ActivityController<PPNativeHomeActivity> closed = HomeSupport.launch().create().start().postCreate(null);
        closed.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();   // the connection arrives after the home is gone

        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(await(() -> screen(root).contains("Autumn issue")));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list of bound connections covers both homes of this test, the one closed early
        // and the one fully run.
        assertEquals(List.of(), shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
    }

    /** Opens the issue from its newsstand row and bookmarks its first pages (a swipe turns the page) with the toolbar's item and the panel's add button. */
    private static void bookmark(ActivityController<PPNativeHomeActivity> controller, String title, int pages) throws Exception {
        PPNativeHomeActivity home = controller.get();
        View issues = home.findViewById(R.id.fragment_issue_list_view);
        // At most four swipes through the cover flow; if the title is still not shown, tap's await
        // fails with the screen text as its message.
        for (int swipes = 0; swipes < 4 && find(issues, title) == null; swipes++) HomeSupport.swipe(issues);
        tap(issues, title);
        Intent intent = started(home);
        @SuppressWarnings("unchecked")
        ActivityController<FragmentActivity> reader = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controller.pause().stop();   // the reader covers the home
        FragmentActivity activity = reader.get();
        // Waits for whichever reader opened: the HPUB pager exists, or the PDF reader has counted
        // its pages.
        assertTrue(await(() -> activity.findViewById(R.id.hpubPager) != null
                || activity instanceof PPPdfReaderActivity && ((PPPdfReaderActivity) activity).getPageCount() > 0));
        // The panel's id comes from the readers module's R, not the app's.
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(com.ralsavia.readers.R.id.bookmarks_fragment);
        for (int page = 1; page <= pages; page++) {
            // No swipe for page 1, where the reader opens; so with one page the PDF reader, which
            // has no hpubPager, is never swiped.
            if (page > 1) HomeSupport.swipe(activity.findViewById(R.id.hpubPager));
            // The toolbar item is clicked before and after the add, so each page starts with the
            // panel as the first page found it.
            shadowOf(activity).clickMenuItem(R.id.action_bookmark);
            ((ViewGroup) panel.getView()).getChildAt(0).performClick();   // the panel's "Add bookmark"
            shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        }
        // Tearing down the reader and restarting and resuming the home mirrors the user coming
        // back from the reader.
        reader.pause().stop().destroy();
        controller.restart().resume();
    }

    @Test
    public void theBookmarksTabListsTheReadersBookmarksWithCoversAndOpensTheirPages() throws Exception {
        server = HomeSupport.server(null, 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home("phone5");
        PPNativeHomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();
        bookmark(controller, "Autumn issue", 1);   // the PDF reader
        bookmark(controller, "Spring issue", 2);   // the HPUB reader
        tap(root, "Bookmarks");
        RecyclerView list = fragment(home.getSupportFragmentManager(), BookmarksIssueSelectionFragment.class).getView().findViewById(R.id.rv_archivepanel_issues);
        // One Autumn bookmark plus two Spring bookmarks make three rows.
        assertTrue(await(() -> list.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            ImageView cover = list.getChildAt(i).findViewById(R.id.issue_list_element_cover_image);
            assertTrue(await(() -> cover.getDrawable() != null));
        }
        // Each entry pairs a row with the page the reader must open; rows follow the order the
        // pages were bookmarked, so row 2 must open d-001 at page 2.
        int[][] entries = {{0, 1}, {1, 1}, {2, 2}};   // Autumn page 1, Spring pages 1 and 2
        String[] issues = {"d-003", "d-001", "d-001"};
        for (int[] entry : entries) {
            list.getChildAt(entry[0]).performClick();
            Intent reader = started(home);
            IssueModel issue = reader.getParcelableExtra("paperlitsp.issuemodel");
            assertEquals(issues[entry[0]], issue.getIssueId());
            // The issue must carry a uri as well as its id for the reader to open it.
            assertTrue(issue.getUri() != null);
            assertEquals(entry[1], reader.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
        }
        tap(root, "Issues");   // two tabs away: it stays alive
        assertTrue(screen(root), await(() -> screen(root).contains("Summer issue")));
    }

    @Test
    public void theFeedTabShowsTheSelectedChannel() throws Exception {
        server = HomeSupport.server(null, 0);
        PPNativeHomeActivity home = HomeSupport.home("home7").get();
        FragmentManager fm = home.getSupportFragmentManager();
        // The home7 template includes the feed tab; its pager must then hold two pages.
        assertTrue(await(() -> fragment(fm, FeedFragment.class) != null));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        ImageSwitcher background = home.findViewById(R.id.native_home_issue_details_blurred_background);
        assertTrue(await(() -> ((ImageView) background.getChildAt(0)).getDrawable() != null
                || ((ImageView) background.getChildAt(1)).getDrawable() != null));   // the detail pane issue's cover behind (Robolectric may not show the image holding it)

        home.showHeaderFeed(2);   // what ralsavia://openchannel does
        WebView feed = (WebView) fragment(fm, FeedFragment.class).getView();
        assertTrue(await(() -> String.valueOf(shadowOf(feed).getLastLoadedUrl()).endsWith("/feeds/2")));
        // Showing the channel must also move the pager to the feed's page, index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    @Test
    public void thePublicationSelectionShowsOnceAndTheSelectionSurvivesARestart() throws Exception {
        // The edit turns on publication selection in a temporary copy of configuration.json, so
        // the shipped data stays as it is.
        server = HomeSupport.server(c -> c.replace("\"publicationSelectionEnabled\": false", "\"publicationSelectionEnabled\": true"), 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home();
        PPNativeHomeActivity home = controller.get();
        assertTrue(await(() -> home.findFragment(PublicationSelectionFragment.TAG) != null));
        // The dialog appears by itself; tapping its row must switch the issues to the weekly
        // publication and record weekly as the pending id.
        tap(((DialogFragment) home.findFragment(PublicationSelectionFragment.TAG)).getDialog().getWindow().getDecorView(), "The Weekly");
        assertTrue(await(() -> screen(home.getWindow().getDecorView()).contains("Week 1")));
        assertEquals("weekly", home.getPendingId());

        // After a recreate the pending id, the weekly issues and the absence of the dialog
        // together show that the choice is kept and the dialog shows only once.
        controller.recreate();
        PPNativeHomeActivity again = controller.get();
        assertEquals("weekly", again.getPendingId());
        assertTrue(await(() -> screen(again.getWindow().getDecorView()).contains("Week 1")));
        assertNull(again.findFragment(PublicationSelectionFragment.TAG));
    }

    @Test
    public void theSideMenuHoldsTheConfiguredItemsAndOpensTheCredits() throws Exception {
        server = HomeSupport.server(null, 0);
        PPNativeHomeActivity home = HomeSupport.home("phone5").get();
        View root = home.getWindow().getDecorView();
        home.openMenu();
        String menu = screen(root);
        for (String item : new String[]{"Home", "Archive", "Redeem a coupon", "Restore purchases", "Credits", "Subscriptions"}) {
            // The trailing newline ties each item to the end of a shown view's text, as screen
            // writes one view a line.
            assertTrue(item + "\n" + menu, menu.contains(item + "\n"));
        }

        // find returns the shown label; its parent row's visibility is what the configured
        // subscription controls.
        assertEquals(View.VISIBLE, ((View) find(root, "Subscriptions").getParent()).getVisibility());   // the configured subscription

        tap(root, "Credits");   // ralsavia://openwebcontent/credits: the configured section in a web dialog
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) != null));
        ViewGroup content = ((DialogFragment) home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG)).getDialog().findViewById(android.R.id.content);
        // The web view is the first child of the dialog content's first child; its last loaded URL
        // must end with the credits page path.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/files/d-001/page1.html"));
    }
}
