/*
 * Drives the developer tools screens. The dialog is built from a calling intent that carries a
 * devTools.Flag action name and a devTools.Extras bundle; DevToolsActivity is launched with and
 * without that flag. Confirming the dialog is expected to start the activity for the flagged
 * action with the same extras and finish its host. The second test follows that chain on to
 * ForceTemplateActivity to see a forced template cleared.
 */
package com.ralsavia.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.devtools.templates.ForceTemplateActivity;
import com.ralsavia.devtools.templates.TemplateForcer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testpurchaseremoval.ralsavia.com.debugtools.R;

@RunWith(RobolectricTestRunner.class)
public class DevToolsOptionsDialogFragmentTest {

    @Test
    public void confirmingStartsTheActionWithTheExtrasAndClosesTheHost() {
        // Both tests grant the GET_ACCOUNTS permission before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("template", "phone4");
        // The flag names the action, force_template, and the extras bundle is passed along to the
        // started activity.
        Intent calling = new Intent().putExtra("devTools.Flag", "force_template").putExtra("devTools.Extras", extras);

        DevToolsOptionsDialogFragment dialog = DevToolsOptionsDialogFragment.newInstance(calling);
        dialog.show(host.getSupportFragmentManager(), "devtools");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        // The dialog's message text is the action's own message.
        assertEquals(DevToolsAction.FORCE_TEMPLATE.getMessage(),
                ((TextView) view.findViewById(R.id.tv_devtools_message)).getText().toString());
        view.findViewById(R.id.btn_devtools_ok).performClick();

        // Robolectric records started activities instead of launching them, so the next started
        // intent is read back from the host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ForceTemplateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("phone4", started.getBundleExtra("devTools.Extras").getString("template"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void withoutAFlagTheScreenClosesAndWithoutExtrasForcingClearsTheTemplate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Launched with no flag, the activity finishes once the looper has run.
        DevToolsActivity unflagged = Robolectric.buildActivity(DevToolsActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unflagged.isFinishing());

        TemplateForcer forcer = new TemplateForcer(RuntimeEnvironment.getApplication());
        // A template is forced first so that clearing it can be observed.
        forcer.forceTemplate("phone4");
        DevToolsActivity bare = Robolectric.buildActivity(DevToolsActivity.class,
                new Intent().putExtra("devTools.Flag", "force_template")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DevToolsOptionsDialogFragment) bare.getSupportFragmentManager().findFragmentByTag("devTools"))
                .getView().findViewById(R.id.btn_devtools_ok).performClick();
        // The recorded intent carries the flag but no extras; running ForceTemplateActivity with
        // it is expected to clear the forced template.
        Robolectric.buildActivity(ForceTemplateActivity.class, shadowOf(bare).getNextStartedActivity()).setup();
        assertFalse(forcer.isEnabled());
    }
}
