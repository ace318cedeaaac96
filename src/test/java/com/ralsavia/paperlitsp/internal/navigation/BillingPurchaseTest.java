/*
 * Runs BillingPurchaseHandler.restorePurchases for a single consumable issue against
 * PlayBillingStandIn, which AppTestSupport binds. Two of the tests also start the catalog server
 * process. An owned SKU should start a reader activity and leave a transaction on the server. An
 * SKU that is not owned should show an error toast, start nothing and record nothing. The third
 * test runs the restorepurchases command through UriNavigationHandler and uses the looper clock to
 * time when its completion message appears.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import static com.ralsavia.paperlitsp.internal.AppTestSupport.app;
import static com.ralsavia.paperlitsp.internal.AppTestSupport.await;
import static com.ralsavia.paperlitsp.internal.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.AppTestSupport;
import com.ralsavia.paperlitsp.internal.navigator.UriNavigationHandler;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Buying a paid issue: Play (its stand-in, unpaid unless the test owns) and the catalog server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingPurchaseTest {
    /**
     * The same SKU is registered with Play in setUp and set as the issue's product id, so the
     * handler asks for a product that Play knows.
     */
    private static final String SKU = "com.ralsavia.daily.d002";
    private final PlayBillingStandIn play = new PlayBillingStandIn();
    private final IssueModelImpl issue = new IssueModelImpl("daily", "d-002", "Summer issue", AccessType.CONSUMABLE);
    private FragmentActivity activity;
    private Process server;

    @Before
    public void setUp() throws Exception {
        // The arguments are the SKU, its item type, its formatted price and its currency code.
        play.addProduct(SKU, "inapp", "2,99 €", "EUR");
        // Billing is bound before the activity and any handler are created, so a later bind finds
        // the registered service.
        AppTestSupport.bindBilling(play);
        issue.setProductId(SKU);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        // stop ignores null, so the timeout test, which starts no server, tears down without
        // trouble.
        AppTestSupport.stop(server);
    }

    @Test
    public void anOwnedPurchaseIsRegisteredWithTheServerAndOpensTheIssue() throws Exception {
        server = AppTestSupport.startServer();
        // Marks the SKU as owned for this app's package, with a payload string. In the unpaid test
        // nothing is owned.
        play.own(activity.getPackageName(), SKU, "payload");

        new BillingPurchaseHandler(activity, issue).restorePurchases();

        // nextStarted polls for up to 20 s and may return null. The assertion below reports null
        // or a wrong class through its message.
        Intent reader = nextStarted(activity);
        assertTrue(String.valueOf(reader), reader != null && reader.getComponent().getClassName().contains("Reader"));
        // Asks the server directly through the app's API: its first transaction must list exactly
        // this SKU.
        assertEquals(List.of(SKU), app().api().restorePurchases().getTransactions().get(0).getSkus());
    }

    @Test
    public void anUnpaidIssueStaysLockedAndTheUserIsTold() throws Exception {
        server = AppTestSupport.startServer();

        new BillingPurchaseHandler(activity, issue).restorePurchases();

        // The toast comes from background work, so the test polls for it before comparing its
        // text.
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.sp_something_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server recorded no transaction for the failed purchase.
        assertTrue(app().api().restorePurchases().getTransactions().isEmpty());
    }

    @Test
    public void restorePurchasesGivesUpAfterItsTimeout() {
        new UriNavigationHandler().handleUri(activity, "ralsavia://restorepurchases");
        // 4900 ms followed by 200 ms puts the point where the completion title first shows between
        // 4.9 s and 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        String done = activity.getString(R.string.sp_restore_completed_title);
        assertFalse(texts(activity.getWindow().getDecorView()).contains(done));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(texts(activity.getWindow().getDecorView()).contains(done));
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView, so a string
     * anywhere on screen can be checked with contains.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
