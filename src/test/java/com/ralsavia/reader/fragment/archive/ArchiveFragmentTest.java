/*
 * Exercises ArchiveFragment against issues stored through a ReaderModelImpl on a bare
 * FragmentActivity. Issues are stored first, then openArchive adds the fragment with a GridHost
 * and sends the local activate broadcast that makes it load. waitFor combines real sleeps with
 * main-looper time because loading, deletion and cover tasks finish asynchronously. GridHost's
 * adapters record opened issue ids in the shared opened list, which tests compare after taps. The
 * tests cover newest-first order, grid span, the empty label, edit-mode selection, confirmed
 * deletion behind a wait dialog, reloading after the back stack, and new downloads joining the
 * grid.
 */
package com.ralsavia.reader.fragment.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolder;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ArchiveFragmentTest {
    private FragmentActivity activity;
    private ReaderModelImpl model;
    private ArchiveFragment archive;
    /**
     * Appended to by GridHost's adapters when a row opens its issue; a new list for each test
     * instance.
     */
    private final List<String> opened = new ArrayList<>();

    /** Builds rows the way the archive panel's host does, and records the issues opened. */
    private class GridHost implements ArchiveHost {
        @Override
        public int getItemLayout() {
            return R.layout.issue_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View rootView, IssueAdapterSource source) {
            return new IssueViewHolder(rootView, source);
        }

        @Override
        public ArchiveAdapter bindViewHolder(RecyclerView.ViewHolder holder, ArchiveIssueItem item) {
            return new ArchiveAdapter() {
                @Override
                public void onItemClick(View v) {
                    opened.add(item.getItem().getIssueId());
                }
            };
        }

        @Override
        public ArchiveLayout getLayout() {
            // The grid layout gives the four-column span the first test checks.
            return new GridArchiveLayout(activity);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        model = new ReaderModelImpl(activity);
    }

    private void store(String issueId, String title, String date) throws Exception {
        // Every issue is stored under publication pub; the idle runs the main-looper work the
        // store posts, so an open archive picks up the new issue.
        model.storeIssue(new PPArchivedIssue("pub", issueId, title, date, false, false, null));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds of 10 ms real sleep plus 20 ms of looper time, about 2 s of wall time; the
     * sleep lets background threads progress and idleFor runs their callbacks on the main looper.
     * The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the archive as its panel does: host set, then the tab activated. */
    private void openArchive() throws InterruptedException {
        archive = ArchiveFragment.newInstance(List.of("pub"), 0);
        // The host is set before the commit, as the panel does, so the fragment has it when its
        // view is built.
        archive.setArchiveHost(new GridHost());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, archive).commitNow();
        activate();
        // The progress bar turning GONE marks the first load as finished.
        waitFor(() -> archive.getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility() == View.GONE);
    }

    private void activate() {
        // The activate extra set to true is what makes the fragment load; openArchive and the
        // back-stack test both need it.
        Intent activate = new Intent("ArchiveFragment.activateAction").putExtra("ArchiveFragment.activate", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(activate);
    }

    private RecyclerView grid() {
        return archive.getView().findViewById(R.id.rv_archivepanel_issues);
    }

    private List<String> shownTitles() throws InterruptedException {
        RecyclerView grid = grid();
        // Waits until every adapter item has a child view, which holds here because a few issues
        // fit the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        // a cover shown late would put back the selection mark of its bind
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cover = grid.getChildAt(i).findViewById(R.id.iv_issue_item_cover);
            // The cover's tag is the task loading it; each must be FINISHED before titles or
            // selection marks are read.
            waitFor(() -> ((AsyncTask<?, ?, ?>) cover.getTag()).getStatus() == AsyncTask.Status.FINISHED);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Stored titles such as March are shown upper case.
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_issue_item_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Idles after the click so the fragment's posted updates are visible to the next assertion.
     */
    private void click(int id) {
        archive.getView().findViewById(id).performClick();
        idle();
    }

    private boolean selectedMark(int position) {
        return grid().getChildAt(position).findViewById(R.id.iv_issue_item_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsDownloadedIssuesNewestFirstInAGridWithTheirCovers() throws Exception {
        // The dates decide the order, so April, stored second, is shown first.
        store("1", "March", "2021-03-01");
        store("2", "April", "2021-04-01");
        // Only issue 2 gets a 40 by 60 JPEG cover; a shown bitmap 60 high proves the file was
        // decoded rather than a placeholder used.
        try (FileOutputStream out = new FileOutputStream(
                new File(ReaderModelImpl.issueDirectory(activity, "pub", "2"), "cover.jpg"))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        openArchive();

        assertEquals(List.of("APRIL", "MARCH"), shownTitles());
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, archive.getView().findViewById(R.id.tv_archivepanel_no_issue).getVisibility());
        ImageView cover = grid().getChildAt(0).findViewById(R.id.iv_issue_item_cover);
        waitFor(() -> cover.getDrawable() != null);
        assertEquals(60, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());

        // Child 1 is March, issue id 1, because the newest issue is first.
        grid().getChildAt(1).performClick();
        assertEquals(List.of("1"), opened);
    }

    @Test
    public void emptyArchiveShowsItsEmptyLabel() throws Exception {
        openArchive();

        assertEquals(View.VISIBLE, archive.getView().findViewById(R.id.tv_archivepanel_no_issue).getVisibility());
        assertEquals(View.GONE, archive.getView().findViewById(R.id.ll_archivepanel_downloadedissues).getVisibility());
    }

    @Test
    public void selectsSomeOrAllInEditModeOnly() throws Exception {
        store("1", "March", "2021-03-01");
        store("2", "April", "2021-04-01");
        openArchive();
        shownTitles();
        Button selectAll = archive.getView().findViewById(R.id.btn_archivepanel_select_all);
        View delete = archive.getView().findViewById(R.id.ib_archivepanel_delete);

        // nothing selected: delete asks nothing
        click(R.id.btn_archivepanel_modify);
        click(R.id.ib_archivepanel_delete);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_yes_no"));

        // In edit mode a tap selects the row instead of opening it.
        grid().getChildAt(0).performClick();
        assertTrue(selectedMark(0));
        assertFalse(selectedMark(1));
        assertTrue(delete.isEnabled());
        assertEquals(activity.getString(R.string.sp_select_all), selectAll.getText().toString());

        // Select all marks both rows and turns its label into deselect all; the second press
        // clears them and disables delete.
        click(R.id.btn_archivepanel_select_all);
        assertTrue(selectedMark(0) && selectedMark(1));
        assertEquals(activity.getString(R.string.sp_deselect_all), selectAll.getText().toString());

        click(R.id.btn_archivepanel_select_all);
        assertFalse(selectedMark(0) || selectedMark(1));
        assertFalse(delete.isEnabled());
        assertEquals(activity.getString(R.string.sp_select_all), selectAll.getText().toString());

        // leaving edit mode clears the selection and clicks open issues again
        grid().getChildAt(1).performClick();
        click(R.id.btn_archivepanel_modify);
        // Leaving edit mode hides the select-all button.
        assertEquals(View.GONE, selectAll.getVisibility());
        assertFalse(selectedMark(1));
        grid().getChildAt(1).performClick();
        // Only issue 1 was opened, so none of the taps made in edit mode reached the adapter.
        assertEquals(List.of("1"), opened);
    }

    @Test
    public void deletesTheSelectedIssuesBehindTheWaitDialogThenTakesNewDownloads() throws Exception {
        store("1", "March", "2021-03-01");
        store("2", "April", "2021-04-01");
        openArchive();
        shownTitles();
        FragmentManager fm = activity.getSupportFragmentManager();

        click(R.id.btn_archivepanel_modify);
        // Selects March, the second child.
        grid().getChildAt(1).performClick();
        click(R.id.ib_archivepanel_delete);
        DialogFragment confirm = (DialogFragment) fm.findFragmentByTag("dialog_yes_no");
        AlertDialog alert = (AlertDialog) confirm.getDialog();
        // With one issue selected the message is the quantity-1 plural.
        assertEquals(activity.getResources().getQuantityString(R.plurals.sp_ra_dialog_delete_n_issues_msg, 1, 1),
                shadowOf(alert).getMessage().toString());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // one task at a time, so the delete's answer from the model is not run yet
        for (int i = 0; i < 50 && fm.findFragmentByTag("wait_deleting_dialog") == null; i++) {
            // Runs at most 50 single tasks, stopping as soon as the wait dialog's fragment exists.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        DialogFragment wait = (DialogFragment) fm.findFragmentByTag("wait_deleting_dialog");
        assertTrue(wait.getDialog().isShowing());

        // The wait dialog's removal marks the end of deletion; then only April is left, issue 1's
        // directory is gone and edit mode has ended.
        waitFor(() -> fm.findFragmentByTag("wait_deleting_dialog") == null);
        assertEquals(List.of("APRIL"), shownTitles());
        assertFalse(ReaderModelImpl.issueDirectory(activity, "pub", "1").exists());
        assertEquals(View.GONE, archive.getView().findViewById(R.id.btn_archivepanel_select_all).getVisibility());

        // A store after the deletion still reaches the grid, newest first.
        store("3", "May", "2021-05-01");
        assertEquals(List.of("MAY", "APRIL"), shownTitles());
    }

    @Test
    public void deletingEveryIssueLeavesTheEmptyLabel() throws Exception {
        store("1", "March", "2021-03-01");
        openArchive();
        shownTitles();

        click(R.id.btn_archivepanel_modify);
        click(R.id.btn_archivepanel_select_all);
        click(R.id.ib_archivepanel_delete);
        AlertDialog alert = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog_yes_no")).getDialog();
        // With every issue selected the dialog uses the delete-all title instead of the counted
        // message.
        assertEquals(activity.getString(R.string.sp_deleteall_archive_title), shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> archive.getView().findViewById(R.id.tv_archivepanel_no_issue).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, archive.getView().findViewById(R.id.ll_archivepanel_downloadedissues).getVisibility());
    }

    @Test
    public void backFromTheBackStackTheTabStillReloadsWhenActivated() throws Exception {
        store("1", "March", "2021-03-01");
        openArchive();
        shownTitles();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Replacing the archive and keeping it on the back stack destroys its view; issue 2 is
        // stored while it is away.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        store("2", "April", "2021-04-01");
        fm.popBackStackImmediate();

        // After the pop, the view comes back but only the activate broadcast loads the new issue,
        // giving two items.
        activate();
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getItemCount() == 2);
        assertEquals(List.of("APRIL", "MARCH"), shownTitles());
    }

    @Test
    public void aDownloadedIssueJoinsTheGridAtItsDate() throws Exception {
        store("1", "March", "2021-03-01");
        store("3", "May", "2021-05-01");
        openArchive();
        shownTitles();

        // April, stored after opening, is placed between May and March by its date.
        store("2", "April", "2021-04-01");
        assertEquals(List.of("MAY", "APRIL", "MARCH"), shownTitles());
    }
}
