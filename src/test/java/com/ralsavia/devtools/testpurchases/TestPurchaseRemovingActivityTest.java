/*
 * Starts TestPurchaseRemovingActivity against a PlayBillingStandIn that owns one purchase of
 * issue_1. It checks that the purchase is consumed, that a summary toast is shown and that the
 * activity finishes.
 */
package com.ralsavia.devtools.testpurchases;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralsavia.billing.stub.PlayBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestPurchaseRemovingActivityTest {

    @Test
    public void consumesOwnedTestPurchasesAndFinishes() throws Exception {
        // AsyncTask work runs directly, so only the main looper needs idling afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Registers the Play billing component and its BIND filter, so the activity's bind
        // resolves to the store set below.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        PlayBillingStandIn playStore = new PlayBillingStandIn();
        playStore.addProduct("issue_1", "inapp", "1,99 €", "EUR");
        playStore.own(app.getPackageName(), "issue_1", "");
        shadowOf(app).setComponentNameAndServiceForBindService(play, playStore);

        TestPurchaseRemovingActivity activity = Robolectric.buildActivity(TestPurchaseRemovingActivity.class).setup().get();
        // Runs the connection callback and the results posted back by the consuming work.
        shadowOf(Looper.getMainLooper()).idle();

        // Queried with API version 3, the store's owned list must now be empty.
        assertTrue(playStore.getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // The toast reports the count, here 1/1 for the single owned purchase.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1/1 test purchases"));
        assertTrue(activity.isFinishing());
    }
}
