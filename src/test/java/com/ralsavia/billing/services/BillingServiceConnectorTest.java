/*
 * Checks that BillingServiceConnector binds to BillingSPService and hands the bound service to its
 * listeners once the connection is delivered on the main looper.
 */
package com.ralsavia.billing.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceConnectorTest {

    @Test
    public void listenersGetTheBoundBillingService() {
        Application app = RuntimeEnvironment.getApplication();
        BillingSPService service = Robolectric.buildService(BillingSPService.class).create().get();
        // Makes a bind to the service's own component return the binder from its onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                service.onBind(null));
        BillingServiceConnector connector = new BillingServiceConnector(app);
        List<BillingSPService> bound = new ArrayList<>();

        connector.addListener(bound::add);
        // Nothing arrives before the main looper runs the connection callback.
        assertTrue(bound.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(service), bound);

        connector.addListener(bound::add);
        // Added after the connection, the same method reference raises the count from one to three
        // with no idling, so this call is expected to bring two more deliveries.
        assertEquals(3, bound.size());
    }
}
