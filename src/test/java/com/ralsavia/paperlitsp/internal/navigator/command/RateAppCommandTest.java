/*
 * Runs RateAppCommand twice. By default Robolectric lets any intent start, and the command is
 * expected to open the market: URI for the app's package. Once a browser is registered only for
 * the web store page and activity checks are turned on, the command is expected to open that web
 * page instead.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAppCommandTest {

    @Test
    public void opensMarketPageThenWebPageWhenNoStoreIsInstalled() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        new RateAppCommand(activity, "rate").execute();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The market link carries the app's package name as its id.
        assertEquals("market://details?id=com.ralsavia.paperlitsp", market.getDataString());

        String webPage = "http://play.google.com/store/apps/details?id=com.ralsavia.paperlitsp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http store-page intent resolves to an activity, so the market intent has
        // nothing to handle it once checks are on.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        new RateAppCommand(activity, "rate").execute();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(webPage, web.getDataString());
    }
}
