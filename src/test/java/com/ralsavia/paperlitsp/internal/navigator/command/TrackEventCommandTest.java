/*
 * Runs TrackEventCommand on a raw query string and reads the Analytics log tag, checking that
 * eventName becomes the event's name and that only the other well-formed fields become its
 * parameters.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackEventCommandTest {

    @Test
    public void tracksTheNamedEventWithTheRemainingQueryFields() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Clears the logs written while the activity was set up, so only this command's entries
        // are counted.
        ShadowLog.clear();

        // "bad=a=b" holds two '=' signs and is expected to be dropped, leaving only id=7 as a
        // parameter.
        new TrackEventCommand(activity, "eventName=open&id=7&bad=a=b").execute();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        assertEquals(1, events.size());
        // The expected log line is the package name, a colon, the event name, and the parameters
        // in braces.
        assertEquals(activity.getPackageName() + ": open {id=7}", events.get(0));
    }
}
