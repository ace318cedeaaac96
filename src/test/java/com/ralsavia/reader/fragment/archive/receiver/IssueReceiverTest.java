/*
 * Checks that the issue receiver holds downloaded-issue broadcasts until it is marked ready. Once
 * ready, it hands the held issues to its listener newest first, then passes later arrivals
 * straight through. Marking it not ready makes it hold them again.
 */
package com.ralsavia.reader.fragment.archive.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IssueReceiverTest {

    /**
     * Builds the broadcast a finished download sends, carrying a PPArchivedIssue under the extra
     * key the receiver reads, so each call yields a distinct issue id.
     */
    private static Intent downloaded(String issueId) {
        return new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED").putExtra("PPArchivedIssue.intent.key",
                new PPArchivedIssue("pub", issueId, "Issue " + issueId, "2021-01-0" + issueId, false, false, null));
    }

    @Test
    public void holdsIssuesUntilReadyThenDeliversTheLastArrivedFirst() {
        List<String> added = new ArrayList<>();
        IssueReceiver receiver = new IssueReceiver(issue -> added.add(issue.getIssueId()));
        Context context = RuntimeEnvironment.getApplication();

        receiver.onReceive(context, downloaded("1"));
        receiver.onReceive(context, downloaded("2"));
        // A broadcast with no issue extra must add nothing, since only "2" and "1" come out when
        // the receiver becomes ready.
        receiver.onReceive(context, new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        assertTrue(added.isEmpty());

        // Becoming ready flushes the held issues in reverse arrival order, so "2" arrives before
        // "1".
        receiver.setReady(true);
        assertEquals(List.of("2", "1"), added);
        receiver.onReceive(context, downloaded("3"));
        assertEquals(List.of("2", "1", "3"), added);

        // Once not ready again, issue "4" is held rather than delivered, so the count stays at 3.
        receiver.setReady(false);
        receiver.onReceive(context, downloaded("4"));
        assertEquals(3, added.size());
    }
}
