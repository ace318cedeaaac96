package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.devtools.templates.TemplateForcer;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen against the catalog server stand-in: templates, loading errors, the issue list. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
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

    @Test
    public void theHomeLoadsAndShowsTheNewsstandInEachTemplate() throws Exception {
        server = HomeSupport.server(null, 0);
        String[] names = {null, "tablet2", "phone4", "phone5", "home7", "home7_grid"};   // null: the configured phone1
        int[] ids = {1, 2, 4, 5, 7, 8};
        for (int k = 0; k < ids.length; k++) {
            if (names[k] != null) new TemplateForcer(RuntimeEnvironment.getApplication()).forceTemplate(names[k]);
            ActivityController<PPNativeHomeActivity> controller = HomeSupport.launch().create();
            PPNativeHomeActivity home = controller.get();
            View loading = home.findViewById(R.id.native_home_activity_loading_progress);
            assertEquals(View.VISIBLE, loading.getVisibility());
            controller.start().postCreate(null).resume().visible();

            String t = "template " + ids[k];
            boolean ok = await(() -> screen(root(home)).contains("Autumn issue") && !loading.isShown());
            assertTrue(t + loading.isShown() + screen(root(home)), ok);
            NewsstandTemplate settings = home.getSettings();
            assertEquals(t, ids[k], home.getTemplate());
            assertTrue(t, home.findViewById(settings.getTemplateViewId(ids[k])).isShown());
            // the issue list the template's layout holds: a plain list for 5, the paged cover flow for the others (phone)
            assertTrue(t, home.findViewById(ids[k] == 5 ? R.id.fragment_issue_list_view : R.id.fragment_issue_list_view_paged).isShown());
            View bottomBar = settings.getBottomBar(home, ids[k]);
            assertEquals(t, ids[k] <= 5, bottomBar != null && bottomBar.isShown());
            View banners = settings.getBannersContainer(home, ids[k]);
            assertEquals(t, ids[k] == 4 || ids[k] == 5, banners != null);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPublicationWithoutIssuesShowsItsMessage() throws Exception {
        server = HomeSupport.server(c -> c.replace("{\"id\": \"daily\"", "{\"id\": \"monthly\""), 0);
        PPNativeHomeActivity home = HomeSupport.home().get();
        TextView error = home.findViewById(R.id.native_home_activity_error_label);
        assertTrue(await(error::isShown));
        assertEquals(home.getString(R.string.sp_no_issues_found_err), error.getText().toString());
    }

    @Test
    public void goingOnlineAfterALoadErrorShowsTheNewsstand() throws Exception {
        PPNativeHomeActivity home = HomeSupport.home().get();
        assertTrue(await(home.findViewById(R.id.native_home_activity_error_label)::isShown));
        server = HomeSupport.server(null, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the system's news
        assertTrue(screen(root(home)), await(() -> screen(root(home)).contains("Autumn issue")));
    }

    /** Rows of the list: Autumn (free), Summer (paid), Spring (downloaded); a tap on a readable one opens the reader (the paid one is bought: HomePurchasesTest). */
    @Test
    public void issuesShowTheirStateAndATapOpensDownloadsOrBuys() throws Exception {
        server = HomeSupport.server(null, 0);
        new ReaderModelImpl(RuntimeEnvironment.getApplication()).storeIssue(
                new PPArchivedIssue("daily", "d-001", "Spring issue", "2024-04-01", false, false, null));
        new TemplateForcer(RuntimeEnvironment.getApplication()).forceTemplate("phone5");
        PPNativeHomeActivity home = HomeSupport.home().get();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        String[][] rows = {{"Autumn issue", "d-003", "Download", null}, {"Summer issue", "d-002", null, "2.99 EUR"}, {"Spring issue", "d-001", "Read", null}};
        for (int i = 0; i < rows.length; i++) {
            list.scrollToPosition(i);
            int position = i;
            assertTrue(await(() -> list.getLayoutManager().findViewByPosition(position) != null));
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.issue_list_element_title)).getText().toString());
            TextView action = row.findViewById(R.id.issue_list_action_button);
            TextView price = row.findViewById(R.id.issue_list_element_price);
            assertEquals(rows[i][0], rows[i][2], action.isShown() ? action.getText().toString() : null);
            assertEquals(rows[i][0], rows[i][3], price.isShown() ? price.getText().toString() : null);
            if (rows[i][3] != null) continue;

            row.performClick();
            Intent[] reader = new Intent[1];
            assertTrue(await(() -> (reader[0] = shadowOf(home).getNextStartedActivity()) != null));
            IssueModel opened = reader[0].getParcelableExtra("paperlitsp.issuemodel");
            assertEquals(rows[i][1], opened.getIssueId());
            assertTrue(rows[i][0], opened.isReadable());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        server = HomeSupport.server(null, 22);
        new TemplateForcer(RuntimeEnvironment.getApplication()).forceTemplate("phone5");
        PPNativeHomeActivity home = HomeSupport.home().get();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20));
        list.scrollToPosition(19);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 25));
    }
}
