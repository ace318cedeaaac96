/*
 * Exercises the archive kept by ReaderModelImpl. Issues stored through one instance are loaded by
 * new instances, status comes from the waiting flag and from book.json in the issue folder, and
 * deletion removes folders and announces the deleted issues by local broadcast. Results of
 * loadArchive, verifyIssue and deleteIssues reach the test through the main looper, so each helper
 * waits with await(). Every broadcast received by a listen() receiver goes into one list for
 * counting.
 */
package com.ralsavia.reader.model.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.issue.IssueStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReaderModelImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Receives intents from every receiver registered through listen(), in arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private void listen(String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /** Runs the main looper until the model's background work has answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks up to 500 rounds of 10 ms (about five seconds), then asserts, so a missing answer
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ArrayList<PPArchivedIssue> load(ReaderModel model, ArrayList<String> publicationIds)
            throws InterruptedException {
        AtomicReference<ArrayList<PPArchivedIssue>> result = new AtomicReference<>();
        // A null publication list loads every stored issue. Later in this file, null yields the
        // issues of both pub and other.
        model.loadArchive(r -> result.set((ArrayList<PPArchivedIssue>) r), publicationIds);
        await(() -> result.get() != null);
        return result.get();
    }

    private Boolean verify(ReaderModel model, String issueId) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        model.verifyIssue("pub", issueId, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void statusComesFromTheFilesOnDiskAndSurvivesARestart() throws Exception {
        listen(ReaderModelImpl.ACTION_ISSUE_DOWNLOADED);
        ReaderModelImpl model = new ReaderModelImpl(context);
        PPArchivedIssue issue = new PPArchivedIssue("pub", "i1", "March", "2021-03-01", false, true, null);
        issue.setWaiting(true);
        model.storeIssue(issue);
        model.storeIssue(new PPArchivedIssue("other", "i2", "Other", "2021-01-01", false, false, null));
        // Creating the parent of page.html gives a folder named stray that has no stored issue
        // behind it and no book.json.
        new File(ReaderModelImpl.issueDirectory(context, "pub", "stray"), "page.html").getParentFile().mkdirs();

        // A new instance filtered to pub must return only i1 of the two stored issues. While i1 is
        // waiting it maps to DOWNLOADING and does not verify.
        ArrayList<PPArchivedIssue> stored = load(new ReaderModelImpl(context), new ArrayList<>(Arrays.asList("pub")));
        assertEquals(1, stored.size());
        assertEquals(IssueStatus.DOWNLOADING, new IssueModelImpl(stored.get(0)).getStatus());
        assertFalse(verify(model, "i1"));

        issue.setWaiting(false);
        model.storeIssue(issue);
        // Clearing the waiting flag is not enough. verifyIssue stays false until book.json exists.
        assertFalse(verify(model, "i1"));
        try (FileOutputStream out = new FileOutputStream(
                new File(ReaderModelImpl.issueDirectory(context, "pub", "i1"), "book.json"))) {
            // A single byte is written, and verification passes, so this test expects the file to
            // exist rather than to parse.
            out.write('{');
        }
        assertTrue(verify(model, "i1"));
        // A folder on disk without book.json or a stored record does not verify.
        assertFalse(verify(model, "stray"));

        ArrayList<PPArchivedIssue> all = load(new ReaderModelImpl(context), null);
        assertEquals(2, all.size());
        // indexOf finds the reloaded issue through equals. Title and date must survive a restart,
        // and the status is now ARCHIVED because book.json exists.
        PPArchivedIssue reloaded = all.get(all.indexOf(issue));
        assertEquals("March", reloaded.getTitle());
        assertEquals("2021-03-01", reloaded.getDate());
        assertEquals(IssueStatus.ARCHIVED, new IssueModelImpl(reloaded).getStatus());

        shadowOf(Looper.getMainLooper()).idle();
        // Three storeIssue calls produced three ACTION_ISSUE_DOWNLOADED broadcasts. The last
        // carries i1 with waiting cleared.
        assertEquals(3, broadcasts.size());
        PPArchivedIssue sent = broadcasts.get(2).getParcelableExtra("PPArchivedIssue.intent.key");
        assertEquals(issue, sent);
        assertFalse(sent.isWaiting());
    }

    @Test
    public void deleteRemovesTheFilesAndBroadcastsTheIssues() throws Exception {
        listen("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        ReaderModelImpl model = new ReaderModelImpl(context);
        PPArchivedIssue gone = new PPArchivedIssue("pub", "i1", "March", "2021-03-01", false, true, null);
        model.storeIssue(gone);
        model.storeIssue(new PPArchivedIssue("pub", "i2", "April", "2021-04-01", false, true, null));
        File page = new File(ReaderModelImpl.issueDirectory(context, "pub", "i1"), "pages/1.html");
        page.getParentFile().mkdirs();
        page.createNewFile();

        // It starts as false so that await() waits for the completion callback.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        model.deleteIssues(new ArrayList<>(Arrays.asList(gone)), () -> done.set(true));
        await(done::get);

        // The whole issue folder is gone even though it held a nested pages/1.html.
        assertFalse(ReaderModelImpl.issueDirectory(context, "pub", "i1").exists());
        ArrayList<PPArchivedIssue> left = load(model, null);
        assertEquals(1, left.size());
        assertEquals("i2", left.get(0).getIssueId());
        // One deleteIssues call sends one broadcast, whose list extra holds an IssueModelImpl
        // built from each deleted archived issue.
        assertEquals(1, broadcasts.size());
        List<IssueModel> deleted = broadcasts.get(0).getExtras()
                .getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
        assertNotNull(deleted);
        assertEquals(Arrays.asList(new IssueModelImpl(gone)), deleted);
    }
}
