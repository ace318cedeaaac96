/*
 * Resumes the splash screen and a plain FragmentActivity, then reads the count from the
 * "session_manager" preferences and the session_start entries under the Analytics log tag. It then
 * turns on the configuration's sessionTrackingDisabled flag and checks that a further resume of
 * the splash screen is not counted.
 */
package com.ralsavia.paperlitsp.internal;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The SessionTracker that SPApplication registers counts a session each time an entry screen resumes and sends it to analytics. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void entryScreensStartSessionsUnlessTheConfigurationDisablesIt() throws Exception {
        // Mode 0 is MODE_PRIVATE, and this is the preferences file whose session_count the test
        // reads.
        SharedPreferences sessions = RuntimeEnvironment.getApplication().getSharedPreferences("session_manager", 0);
        ActivityController<SPSplashScreenActivity> splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup();
        // setup() runs create, start and resume, so a single resume has already counted one
        // session.
        assertEquals(1, sessions.getInt("session_count", 0));
        splash.pause().resume();
        assertEquals(2, sessions.getInt("session_count", 0));
        // Each of the two counted resumes also logged one session_start event.
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.contains("session_start")).count());
        Robolectric.setupActivity(FragmentActivity.class);
        // A plain FragmentActivity is not an entry screen, so resuming it leaves the count at 2.
        assertEquals(2, sessions.getInt("session_count", 0));

        // The update takes a JSON object string. After it, the third resume of the splash screen
        // adds nothing.
        AppTestSupport.app().configuration().update("{\"sessionTrackingDisabled\":true}");
        splash.pause().resume();
        assertEquals(2, sessions.getInt("session_count", 0));
    }
}
