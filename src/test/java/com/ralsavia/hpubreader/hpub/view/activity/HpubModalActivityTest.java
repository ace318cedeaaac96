/*
 * Opens HpubModalActivity through newIntent with a URL and an orientation, then recreates it. It
 * checks that the recreated instance still shows that URL in its WebView, still requests that
 * orientation, and finishes when its close button is clicked.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.ralsavia.hpubreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HpubModalActivityTest {

    @Test
    public void showsTheUrlInTheRequestedOrientationAcrossRecreationAndClosesOnTheButton() {
        String url = "file:///issues/pub/7/popup.html";
        ActivityController<HpubModalActivity> controller = Robolectric.buildActivity(HpubModalActivity.class,
                HpubModalActivity.newIntent(RuntimeEnvironment.getApplication(), url,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)).setup();

        // Recreating forces the URL and orientation to survive a recreation, not just the first
        // creation.
        controller.recreate();
        HpubModalActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.modalWebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        activity.findViewById(R.id.modalCloseBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
