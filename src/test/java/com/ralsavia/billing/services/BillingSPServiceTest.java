/*
 * Checks BillingSPService.restore against a PlayBillingStandIn that already owns issue_1, once
 * with a receipt register set and once without. setUp binds the store before it creates the
 * service, then idles the main looper so the service is connected before each test. Each test
 * reads the result handed to the restore callback and the purchases stored through
 * BillingServiceLoader.
 */
package com.ralsavia.billing.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralsavia.billing.BillingServiceLoader;
import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingSPServiceTest {

    private final List<TransactionResult> results = new ArrayList<>();
    private Application app;
    private BillingSPService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        PlayBillingStandIn playStore = new PlayBillingStandIn();
        playStore.addProduct("issue_1", "inapp", "1,99 €", "EUR");
        // Owned before the service exists, so the first restore has a purchase to register.
        playStore.own(app.getPackageName(), "issue_1", "payload");
        shadowOf(app).setComponentNameAndServiceForBindService(play, playStore);
        service = Robolectric.buildService(BillingSPService.class).create().get();
        // Runs the connection callback posted by the service's bind.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreRegistersOwnedPurchasesWithTheServer() {
        service.setReceiptRegister((data, callback) -> callback.onRegistrationCompleted(new TransactionResult(true,
                new PurchasedTransactionList(List.of(new PurchasedTransaction("order-1", List.of("issue_1")))))));

        // Results are checked right after restore returns, with no idling, so the callback is
        // expected to have run by then.
        service.restore("restore", results::add);

        assertEquals(1, results.size());
        // The stored purchase carries the transaction id that the register answered with.
        assertEquals("order-1", BillingServiceLoader.get(app).getPurchases().get(0).getTransactionId());
    }

    @Test
    public void withoutRegisterNothingIsRegistered() {
        // With no register set, restore still calls back once, with a null result, and stores no
        // transaction.
        service.restore("restore", results::add);

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(BillingServiceLoader.get(app).getTransactions().isEmpty());
    }
}
