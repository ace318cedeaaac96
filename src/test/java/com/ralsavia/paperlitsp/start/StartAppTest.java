/*
 * Starts the app through AppRunner with launcher, deep-link and developer-tools intents and checks
 * the first screen each one brings up. Tests that need data first run the catalog server as a
 * separate Java process on the port and data folder given on its command line. The @After method
 * destroys that process and waits for it to exit; the server field is the only state shared
 * between the tests. The developer-tools tests need no server and check the dialog text, the
 * activity started on OK, and the extras passed through to it.
 */
package com.ralsavia.paperlitsp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.devtools.DevToolsAction;
import com.ralsavia.devtools.DevToolsActivity;
import com.ralsavia.paperlitsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Starts the app as the phone would (AppRunner), against the catalog server stand-in on R.string.api_url's port. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    private Process server;

    /** Starts the server on R.string.api_url's port, waiting up to 30 s for the port to be free. */
    private void startServer() throws Exception {
        // Each attempt launches the server and reads its first output line, with stderr merged in,
        // so a failed start's message becomes the assertion text. Only a line starting with
        // "Catalog server on" counts as started; otherwise the process is destroyed and the loop
        // sleeps 1 s. The assert fails at attempt 30, so at most 31 launches happen.
        for (int attempt = 0; ; attempt++) {
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/CatalogServer.java",
                    "8642", "stubs/server/data").redirectErrorStream(true).start();
            // readLine blocks until the server prints a line, and gives null if the process exits
            // without printing.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line != null && line.startsWith("Catalog server on")) return;
            server.destroy();
            assertTrue(line, attempt < 30);
            Thread.sleep(1000);
        }
    }

    @After
    public void stopServer() throws Exception {
        // Null when the test never started the server.
        if (server != null) {
            server.destroy();
            // Waits for the process to exit, so the next test's server does not start while this
            // one still holds the port.
            server.waitFor();
        }
    }

    @Test
    public void theLauncherOpensTheHomeShowingTheServedIssues() throws Exception {
        startServer();
        Activity home = AppRunner.start(AppRunner.intent("", "", ""));

        assertEquals("PPNativeHomeActivity", home.getClass().getSimpleName());
        // The dump is both the searched text and the failure message.
        String screen = AppRunner.dump(home);
        // The cover flow shows the latest of the publication's three issues; the others are a swipe away.
        assertTrue(screen, screen.contains("Autumn issue"));
        RecyclerView issues = home.findViewById(R.id.fragment_issue_list_view_paged);
        assertEquals(3, issues.getAdapter().getItemCount());
    }

    @Test
    public void withoutTheServerTheHomeShowsTheLoadingError() throws Exception {
        // No server is started here, so loading the catalog fails.
        Activity home = AppRunner.start(AppRunner.intent("", "", ""));

        TextView error = home.findViewById(R.id.native_home_activity_error_label);
        assertTrue(error.isShown());
        assertEquals(home.getString(R.string.sp_loading_error), error.getText().toString());
    }

    @Test
    public void aDeepLinkAtStartOpensItsIssue() throws Exception {
        startServer();
        Activity screen = AppRunner.start(AppRunner.intent("", "ralsavia://openissue/daily/d-001", ""));

        assertTrue(AppRunner.dump(screen), screen.getClass().getSimpleName().contains("Reader"));
    }

    @Test
    public void devToolsShowsEachFlagsMessageAndOkStartsItsAction() throws Exception {
        // Flag i is paired with DevToolsAction.values()[i], so these names must stay in the order
        // the enum declares its actions.
        String[] flags = {"clean_app_data", "purge_purchases", "force_template"};
        for (int i = 0; i < flags.length; i++) {
            DevToolsAction action = DevToolsAction.values()[i];
            // The third argument carries the flag and a template=phone4 entry, which must reach
            // the started activity in its devTools.Extras bundle.
            Activity tools = AppRunner.start(AppRunner.intent(DevToolsActivity.class.getName(), "",
                    "devTools.Flag=" + flags[i] + "&devTools.Extras/template=phone4"));
            // The action's message appears quoted in the screen dump.
            assertTrue(AppRunner.dump(tools).contains('"' + action.getMessage() + '"'));

            ShadowDialog.getLatestDialog().findViewById(testpurchaseremoval.ralsavia.com.debugtools.R.id.btn_devtools_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(action.getTargetActivity().getName(), started.getComponent().getClassName());
            assertEquals("phone4", started.getBundleExtra("devTools.Extras").getString("template"));
            // The tools screen finishes once it has started the action's activity.
            assertTrue(tools.isFinishing());
        }
    }

    @Test
    public void devToolsCloseOnCancelAndOnAnUnknownFlag() throws Exception {
        Activity tools = AppRunner.start(AppRunner.intent(DevToolsActivity.class.getName(), "", "devTools.Flag=force_template"));
        ShadowDialog.getLatestDialog().findViewById(testpurchaseremoval.ralsavia.com.debugtools.R.id.btn_devtools_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tools.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An unknown flag finishes the tools screen at once.
        assertTrue(AppRunner.start(AppRunner.intent(DevToolsActivity.class.getName(), "", "devTools.Flag=other")).isFinishing());
    }
}
