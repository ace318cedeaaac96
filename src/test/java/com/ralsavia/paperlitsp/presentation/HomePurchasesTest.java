/*
 * Tests buying and restoring purchases from the home. A subclass of the billing class is installed
 * as Play before billing is bound, and each test starts its own server process. The subclass
 * records every SKU passed to getBuyIntent, so the tests can check which product a tapped price
 * asked for. Play owns nothing unless a test calls own, so a tapped price ends in the error toast
 * with the issue still locked. Restore must register Play's owned product and a redeemed coupon,
 * and the tests read them back from the server through serverSkus.
 */
package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.internal.AppTestSupport.app;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.find;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.AppTestSupport;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Buying and restoring from the home as a user taps them: Play's stand-in (unpaid unless the test owns) and the catalog server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePurchasesTest {
    /**
     * A CopyOnWriteArrayList lets getBuyIntent append, while synchronized on play, as the test
     * thread reads, with no shared lock.
     */
    private final List<String> buys = new CopyOnWriteArrayList<>();
    private final PlayBillingStandIn play = new PlayBillingStandIn() {
        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // The SKU is recorded before the call is passed on unchanged, so the last entry
            // belongs to the latest tap.
            buys.add(sku);
            return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }
    };
    private Process server;

    @Before
    public void setUp() {
        // Installed before billing is bound, so this recording play object is the one in place
        // when binding happens.
        AppTestSupport.installPlay(play);
        HomeSupport.bindBilling();
    }

    @After
    public void tearDown() throws Exception {
        HomeSupport.stop(server);
    }

    private static List<String> serverSkus() throws Exception {
        List<String> skus = new ArrayList<>();
        // Asks the server for restored purchases through the app's API and flattens every
        // transaction's SKUs into one list; empty means the server recorded nothing.
        for (PurchasedTransaction t : app().api().restorePurchases().getTransactions()) skus.addAll(t.getSkus());
        return skus;
    }

    /** Scrolls the template's issue list until the issue with this price shows; returns its price. */
    private static View scrollTo(PPNativeHomeActivity home, int list, String price) throws InterruptedException {
        View root = home.getWindow().getDecorView();
        RecyclerView issues = home.findViewById(list);
        // Waits for rows first; with a count of zero the loop below would end at once.
        assertTrue(await(() -> issues.getAdapter() != null && issues.getAdapter().getItemCount() > 0));
        // The price is looked for before each scroll, so a price already on screen needs no
        // scrolling. Otherwise the loop scrolls one position at a time up to the last row.
        for (int i = 0; find(root, price) == null && i < issues.getAdapter().getItemCount(); i++) {
            int position = i;
            issues.scrollToPosition(i);
            // The wait's result is ignored; a row that never lays out only leaves the final find
            // null.
            await(() -> issues.getLayoutManager().findViewByPosition(position) != null);
        }
        // Null when no position showed the price, which callers assert against.
        return find(root, price);
    }

    /** Its price tapped in a template that acts on it, the issue's product is asked of Play, the user told, and the issue stays locked. */
    private void tapPrice(String template, int list, String publication, String price, String sku) throws Exception {
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home(template);
        PPNativeHomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();
        if (publication != null) {   // the user picks the publication first
            tap(root, "Publications");
            assertTrue(await(() -> home.findFragment(PublicationSelectionFragment.TAG) != null));
            tap(((DialogFragment) home.findFragment(PublicationSelectionFragment.TAG)).getDialog().getWindow().getDecorView(), publication);
            // The price must show before scrolling, meaning the chosen publication's issues have
            // loaded.
            assertTrue(screen(root), await(() -> find(root, price) != null));
        }
        assertNotNull(screen(root), scrollTo(home, list, price));
        // tapPrice runs twice in one test. Clearing toasts ensures the wait below sees only the
        // toast this tap raises.
        ShadowToast.reset();
        tap(root, price);
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(home.getString(R.string.sp_something_wrong), ShadowToast.getTextOfLatestToast());
        // The last entry rather than the only one, because buys keeps the SKUs from the earlier
        // call.
        assertEquals(sku, buys.get(buys.size() - 1));
        assertNull(shadowOf(home).getNextStartedActivity());   // no reader, no file
        // The price still showing means the issue is still locked.
        assertNotNull(find(root, price));
        assertTrue(serverSkus().isEmpty());
        // Torn down so a following call builds its own home with another template.
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingThePriceOfAPaidIssueAsksPlayWhichAnswersUnpaid() throws Exception {
        server = HomeSupport.server(null, 0);
        tapPrice("phone5", R.id.fragment_issue_list_view, null, "2.99 EUR", "com.ralsavia.daily.d002");   // a PDF issue in the list of template 5
        tapPrice("phone4", R.id.fragment_issue_list_view_paged, "The Weekly", "0.99 EUR", "com.ralsavia.weekly.w001");   // an HPUB issue on a page of template 4
    }

    @Test
    public void restoreFromTheSideMenuAndTheLinkRegistersPlaysPurchasesAndUnlocksTheServers() throws Exception {
        server = HomeSupport.server(null, 0);
        ActivityController<PPNativeHomeActivity> controller = HomeSupport.home("phone5");
        PPNativeHomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();
        // Before the restore, the paid 2.99 EUR row must be reachable in the list.
        assertNotNull(scrollTo(home, R.id.fragment_issue_list_view, "2.99 EUR"));
        play.addProduct("com.ralsavia.weekly.w001", "inapp", "0.99", "EUR");
        play.own(home.getPackageName(), "com.ralsavia.weekly.w001", "bought-elsewhere");   // bought in Play, unknown to the server
        app().api().redeemCoupon("WELCOME");   // the Summer issue, redeemed on this device

        home.openMenu();
        tap(root, "Restore purchases");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // please wait
        // The two purchases are the product owned in Play plus the issue the coupon redeemed.
        assertTrue(screen(root), await(() -> screen(root).contains("Restore completed: 2 purchases")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(serverSkus().contains("com.ralsavia.weekly.w001"));
        // Restored, the Summer issue must show with its 2.99 EUR price gone.
        assertTrue(screen(root), await(() -> find(root, "Summer issue") != null && find(root, "2.99 EUR") == null));

        // While this block holds play's monitor, no synchronized method of play can run on another
        // thread. That is what lets the wait dialog be seen showing before Play answers.
        synchronized (play) {   // Play answers once the wait dialog is seen
            // The deep link, delivered to the running home, starts the same restore the side menu
            // did.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://restorepurchases")));
            assertTrue(await(() -> ShadowDialog.getLatestDialog().isShowing()));
        }
        // Only the Restore completed prefix is checked this time, not a count.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing() && screen(root).contains("Restore completed")));
    }
}
