/*
 * Tests the home screen against a server process each test starts. It covers each newsstand
 * template's layout and loading, the error label for an empty publication or an offline start,
 * switching templates from the toolbar, the rows' states and taps, and paging in the issue list.
 * Templates are chosen by name through HomeSupport.home or TemplateForcer, with names mapping to
 * numbers such as phone5 to 5 and home7_grid to 8. The cover-flow helpers find the paged list and
 * the page holding a title, swiping at most four times. When a test needs an issue already
 * downloaded, it is stored into the reader model before the home is built.
 */
package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.find;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.readerIssue;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.devtools.templates.TemplateForcer;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home screen against the catalog server stand-in: templates, loading errors, the issue list. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * goingOnlineAfterALoadErrorShowsTheNewsstand assigns this only after the load error, because
     * that home must first fail with no server running.
     */
    private Process server;

    @Before
    public void setUp() {
        HomeSupport.bindBilling();
    }

    @After
    public void tearDown() throws Exception {
        HomeSupport.stop(server);
    }

    private static View root(PPNativeHomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /** The cover flow of template 1, once the newsstand has built it. */
    private static RecyclerView pages(PPNativeHomeActivity home) throws InterruptedException {
        // The paged list appears only after loading, so its id is polled before it is fetched.
        assertTrue(await(() -> home.findViewById(R.id.fragment_issue_list_view_paged) != null));
        return home.findViewById(R.id.fragment_issue_list_view_paged);
    }

    /** Swipes the cover flow to the issue's page; answers the page. */
    private static View swipeTo(RecyclerView pages, String title) throws InterruptedException {
        // Waits for the first issue, Autumn, so swiping starts on a loaded flow.
        assertTrue(await(() -> find(pages, "Autumn issue") != null));
        // At most four swipes, stopping as soon as the title is anywhere in the flow.
        for (int swipes = 0; swipes < 4 && find(pages, title) == null; swipes++) HomeSupport.swipe(pages);
        return page(pages, title);
    }

    /** The shown page of the issue, or null. */
    private static View page(RecyclerView pages, String title) {
        // find returns the text view with the title, nested inside a page. The loop below climbs
        // its parents until it reaches the flow's direct child, the page itself, or null if
        // nothing matched.
        View page = find(pages, title);
        while (page != null && page.getParent() != pages) page = (View) page.getParent();
        return page;
    }

    /** Template 1 (shipped): Download on the free HPUB issue's page opens the reader, which downloads it; then the page offers Read. */
    @Test
    public void downloadOnACoverFlowPageDownloadsTheIssueAndTurnsToRead() throws Exception {
        server = HomeSupport.server(null, 0);
        PPNativeHomeActivity home = HomeSupport.home().get();
        RecyclerView pages = pages(home);
        // Spring is the third issue, after Autumn and Summer, so swipeTo has to swipe to reach it.
        swipeTo(pages, "Spring issue").findViewById(R.id.issue_list_action_button).performClick();
        Intent reader = started(home);
        // The issue reaches the reader as a Parcelable IssueModel under paperlitsp.issuemodel.
        assertEquals("d-001", ((IssueModel) reader.getParcelableExtra("paperlitsp.issuemodel")).getIssueId());
        // Built by hand from the started intent; its pager appears only once the issue is
        // downloaded.
        HpubReaderActivity hpub = Robolectric.buildActivity(HpubReaderActivity.class, reader).setup().get();
        assertTrue(await(() -> hpub.findViewById(R.id.hpubPager) != null));   // downloaded, the pages show
        // The page is looked up again on each poll, once to test for null and once for its button
        // text. screen(pages) is the failure message.
        assertTrue(screen(pages), await(() -> page(pages, "Spring issue") != null
                && ((TextView) page(pages, "Spring issue").findViewById(R.id.issue_list_action_button)).getText().toString().equals("Read")));
    }

    /** Template 1: Read in the detail pane and the contents button of the downloaded issue's page open it in the reader. */
    @Test
    public void readInTheDetailPaneAndTheContentsButtonOpenTheIssue() throws Exception {
        server = HomeSupport.server(null, 0);
        // Storing d-001 as archived before the home is built makes the Spring issue start out
        // downloaded.
        new ReaderModelImpl(RuntimeEnvironment.getApplication()).storeIssue(
                new PPArchivedIssue("daily", "d-001", "Spring issue", "2024-04-01", false, false, null));
        PPNativeHomeActivity home = HomeSupport.home().get();
        View page = swipeTo(pages(home), "Spring issue");
        View detail = home.findViewById(R.id.native_home_activity_template_1_detail_container);
        assertTrue(await(() -> screen(detail).contains("Spring issue\n")));   // the issue the swipe settles on
        // find searches only the detail pane here, so this Read is the pane's own, not the page's
        // button.
        find(detail, "Read").performClick();
        assertEquals("d-001", readerIssue(home, HpubReaderActivity.class));
        page.findViewById(R.id.issue_list_element_toc_button).performClick();
        // The contents button must open the same issue, d-001, in the HPUB reader.
        assertEquals("d-001", readerIssue(home, HpubReaderActivity.class));
    }

    /** Shown and not cut off by the list or the screen. */
    private static boolean whole(View view) {
        // getGlobalVisibleRect fills shown with the part on screen and returns false when nothing
        // shows. Equal width and height to the view means it is not clipped, and null counts as
        // not whole.
        Rect shown = new Rect();
        return view != null && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.width() == view.getWidth();
    }

    @Test
    public void theHomeLoadsAndShowsTheNewsstandInEachTemplate() throws Exception {
        server = HomeSupport.server(null, 0);
        String[] names = {null, "tablet2", "phone4", "phone5", "home7", "home7_grid"};   // null: the configured phone1
        // ids[k] is the template number that names[k] must yield; both arrays are read by the same
        // index.
        int[] ids = {1, 2, 4, 5, 7, 8};
        for (int k = 0; k < ids.length; k++) {
            // For null nothing is forced, so the configured template 1 is expected.
            if (names[k] != null) new TemplateForcer(RuntimeEnvironment.getApplication()).forceTemplate(names[k]);
            // Only create runs here, so the loading indicator can be checked as visible before
            // start, resume and visible follow.
            ActivityController<PPNativeHomeActivity> controller = HomeSupport.launch().create();
            PPNativeHomeActivity home = controller.get();
            View loading = home.findViewById(R.id.native_home_activity_loading_progress);
            assertEquals(View.VISIBLE, loading.getVisibility());
            controller.start().postCreate(null).resume().visible();

            String t = "template " + ids[k];
            // ok is computed first so the failure message can carry the indicator's state and the
            // screen text.
            boolean ok = await(() -> screen(root(home)).contains("Autumn issue") && !loading.isShown());
            assertTrue(t + loading.isShown() + screen(root(home)), ok);
            NewsstandTemplate settings = home.getSettings();
            assertEquals(t, ids[k], home.getTemplate());
            assertTrue(t, home.findViewById(settings.getTemplateViewId(ids[k])).isShown());
            // the issue list the template's layout holds: a plain list for 5, the paged cover flow for the others (phone)
            assertTrue(t, home.findViewById(ids[k] == 5 ? R.id.fragment_issue_list_view : R.id.fragment_issue_list_view_paged).isShown());
            View bottomBar = settings.getBottomBar(home, ids[k]);
            // Templates 1, 2, 4 and 5 must show a bottom bar; 7 and 8 must not.
            assertEquals(t, ids[k] <= 5, bottomBar != null && bottomBar.isShown());
            View banners = settings.getBannersContainer(home, ids[k]);
            // Only templates 4 and 5 have a banners container.
            assertEquals(t, ids[k] == 4 || ids[k] == 5, banners != null);
            if (ids[k] != 5) {   // a finger swipes the cover flow through every served issue; a page of 8 shows its title and button whole
                RecyclerView pages = pages(home);
                // The || makes the wholeness check apply only to template 8; for others it passes
                // at once.
                assertTrue(t, ids[k] != 8 || whole(find(pages, "Autumn issue")) && whole(find(pages, "Download")));
                StringBuilder seen = new StringBuilder(screen(pages));
                // seen collects the text of every screen. The loop stops once Spring, the last
                // issue, has appeared or after four swipes, then Summer and Spring must both be in
                // it.
                for (int swipes = 0; swipes < 4 && !seen.toString().contains("Spring issue"); swipes++) {
                    HomeSupport.swipe(pages);
                    seen.append(screen(pages));
                }
                assertTrue(t + seen, seen.toString().contains("Summer issue") && seen.toString().contains("Spring issue"));
            }
            if (ids[k] == 8) assertEquals(0, home.findViewById(R.id.native_home_activity_template_7_B_detail_container).getHeight());   // its empty pane
            // Destroyed before the next template is forced and a new home is launched.
            controller.pause().stop().destroy();
        }
    }

    /** Two templates forced: the toolbar offers each, and a tap on Template 5's item shows the newsstand in template 5 (a width with room for both items). */
    @Test
    @Config(qualifiers = "w500dp")
    public void theToolbarsTemplateItemShowsTheNewsstandInThatTemplate() throws Exception {
        server = HomeSupport.server(null, 0);
        // The comma-separated names force two templates; the home starts in template 4, the first
        // one.
        PPNativeHomeActivity home = HomeSupport.home("phone4,phone5").get();
        assertTrue(await(() -> screen(root(home)).contains("Autumn issue")));
        assertEquals(4, home.getTemplate());
        View[] item = new View[1];
        // The toolbar item for template 5 exists only once the home has set up its menu, so it is
        // polled.
        assertTrue(await(() -> (item[0] = home.findViewById(R.id.native_home_activity_menu_template_5)) != null && item[0].isShown()));
        item[0].performClick();
        assertTrue(await(() -> home.findViewById(R.id.native_home_activity_template_5).isShown()
                && screen(home.findViewById(R.id.fragment_issue_list_view)).contains("Autumn issue")));
        assertEquals(5, home.getTemplate());
    }

    @Test
    public void aPublicationWithoutIssuesShowsItsMessage() throws Exception {
        // The served configuration's publication entry with id daily is rewritten to monthly, and
        // the home must then show the no-issues message.
        server = HomeSupport.server(c -> c.replace("{\"id\": \"daily\"", "{\"id\": \"monthly\""), 0);
        PPNativeHomeActivity home = HomeSupport.home().get();
        TextView error = home.findViewById(R.id.native_home_activity_error_label);
        assertTrue(await(error::isShown));
        assertEquals(home.getString(R.string.sp_no_issues_found_err), error.getText().toString());
    }

    @Test
    public void goingOnlineAfterALoadErrorShowsTheNewsstand() throws Exception {
        // No server runs yet, so the first load fails and the error label shows.
        PPNativeHomeActivity home = HomeSupport.home().get();
        assertTrue(await(home.findViewById(R.id.native_home_activity_error_label)::isShown));
        server = HomeSupport.server(null, 0);
        // The connectivity broadcast is what the test relies on to make the home load again now
        // that the server runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the system's news
        assertTrue(screen(root(home)), await(() -> screen(root(home)).contains("Autumn issue")));
    }

    /** Rows of the list: Autumn (free), Summer (paid), Spring (downloaded); a tap on a readable one opens the reader (the paid one is bought: HomePurchasesTest). */
    @Test
    public void issuesShowTheirStateAndATapOpensDownloadsOrBuys() throws Exception {
        server = HomeSupport.server(null, 0);
        new ReaderModelImpl(RuntimeEnvironment.getApplication()).storeIssue(
                new PPArchivedIssue("daily", "d-001", "Spring issue", "2024-04-01", false, false, null));
        PPNativeHomeActivity home = HomeSupport.home("phone5").get();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        // Exactly three rows: Autumn, Summer and Spring.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // Each entry is title, issue id, expected action text and expected price text, where null
        // means that view must be hidden.
        String[][] rows = {{"Autumn issue", "d-003", "Download", null}, {"Summer issue", "d-002", null, "2.99 EUR"}, {"Spring issue", "d-001", "Read", null}};
        for (int i = 0; i < rows.length; i++) {
            list.scrollToPosition(i);
            int position = i;
            assertTrue(await(() -> list.getLayoutManager().findViewByPosition(position) != null));
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.issue_list_element_title)).getText().toString());
            TextView action = row.findViewById(R.id.issue_list_action_button);
            TextView price = row.findViewById(R.id.issue_list_element_price);
            // A hidden view compares as null, so Summer's button and the other rows' price must be
            // hidden.
            assertEquals(rows[i][0], rows[i][2], action.isShown() ? action.getText().toString() : null);
            assertEquals(rows[i][0], rows[i][3], price.isShown() ? price.getText().toString() : null);
            // The priced row is not tapped, since its tap is a purchase rather than an opening.
            if (rows[i][3] != null) continue;

            // The tap is on the row itself, not its button, and it must start the reader for
            // Download and Read alike.
            row.performClick();
            Intent reader = started(home);
            IssueModel opened = reader.getParcelableExtra("paperlitsp.issuemodel");
            assertEquals(rows[i][1], opened.getIssueId());
            assertTrue(rows[i][0], opened.isReadable());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // With 22 passed, the first load holds 20 rows and the list must reach 25 after scrolling
        // to the end.
        server = HomeSupport.server(null, 22);
        PPNativeHomeActivity home = HomeSupport.home("phone5").get();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20));
        // Position 19 is the last row of the first 20, and scrolling to it is what should load the
        // next page.
        list.scrollToPosition(19);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 25));
    }
}
