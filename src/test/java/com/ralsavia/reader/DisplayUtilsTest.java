package com.ralsavia.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.reader.activity.PPBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void openUrlRoutesCommandsBrowserLinksAndPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        DisplayUtils.openUrl(activity, "ralsavia://read/pub1/iss2");
        Intent command = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, command.getAction());
        assertEquals("ralsavia://read/pub1/iss2", command.getDataString());
        assertEquals(activity.getPackageName(), command.getPackage());

        DisplayUtils.openUrl(activity, "https://example.org/a.html#ppbt=safari");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/a.html", external.getDataString());
        assertEquals(null, external.getComponent());

        DisplayUtils.openUrl(activity, "https://example.org/b.html");
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPBrowserActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://example.org/b.html", inApp.getDataString());
    }
}
