/*
 * Launches ForceTemplateActivity with a template value inside the devTools.Extras bundle. It reads
 * the result back through a fresh TemplateForcer on the same application, along with the toast the
 * activity shows.
 */
package com.ralsavia.devtools.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForceTemplateActivityTest {

    /**
     * Each call builds a new activity and takes it through create, start and resume.
     */
    private ForceTemplateActivity start(String template) {
        Bundle extras = new Bundle();
        extras.putString("template", template);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceTemplateActivity.class)
                .putExtra("devTools.Extras", extras);
        return Robolectric.buildActivity(ForceTemplateActivity.class, intent).setup().get();
    }

    @Test
    public void forcesTemplateThenDefaultFromSettingsClearsIt() {
        // A comma-separated value is stored as a list, here home7 and then home7_grid.
        ForceTemplateActivity activity = start("home7,home7_grid");
        TemplateForcer forcer = new TemplateForcer(RuntimeEnvironment.getApplication());
        assertTrue(forcer.isEnabled());
        assertEquals(Arrays.asList("home7", "home7_grid"), forcer.getTemplates());
        assertEquals("Template forced: Template 3", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // from_setting is the value that clears a forced template.
        start("from_setting");
        assertFalse(forcer.isEnabled());
        assertEquals("Template cleared", ShadowToast.getTextOfLatestToast());
    }
}
