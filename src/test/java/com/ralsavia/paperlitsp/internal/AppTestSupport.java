package com.ralsavia.paperlitsp.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitsp.internal.di.AppComponentImpl;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the internal tests: the running app's graph, the catalog server stand-in on R.string.api_url's port, waiting. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static AppComponentImpl app() {
        return DependencyInjector.getAppComponent();
    }

    /** Tries for a while: another test run on this machine may hold the port. */
    public static Process startServer() throws Exception {
        String line = null;
        for (int attempt = 0; attempt < 30; attempt++) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/CatalogServer.java",
                    "8642", "stubs/server/data").redirectErrorStream(true).start();
            line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line != null && line.startsWith("Catalog server on")) return server;
            stop(server);
            Thread.sleep(1000);
        }
        throw new AssertionError(line);
    }

    public static void stop(Process server) throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** Binds the app's billing service, as Robolectric needs, over the Play stand-in. */
    public static void bindBilling(PlayBillingStandIn play) {
        Application app = RuntimeEnvironment.getApplication();
        installPlay(play);
        BillingSPService service = Robolectric.buildService(BillingSPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class), service.onBind(null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's Play Store: a bind to its billing service gets the stand-in. */
    public static void installPlay(PlayBillingStandIn play) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(store, play);
    }

    /** Runs the main looper and lets background threads work until the condition holds (20 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** The next activity the given one starts, waited for. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
