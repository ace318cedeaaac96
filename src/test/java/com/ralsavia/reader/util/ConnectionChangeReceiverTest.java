/*
 * Robolectric tests of ConnectionChangeReceiver under SPApplication, which the test casts to
 * ReaderApplication. networkChangesTo sets the shadow ConnectivityManager's active network and
 * then calls onReceive directly with CONNECTIVITY_ACTION. The effects are read in three places:
 * the application's online flag, the states recorded by an application listener, and the online or
 * offline actions caught on LocalBroadcastManager. The "notifications-offline" value in AppModel's
 * merged JSON decides whether going offline also shows a toast.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class ConnectionChangeReceiverTest {

    /**
     * These are the local broadcast actions the receiver sends, and setUp's filter listens for
     * both of them.
     */
    private static final String ONLINE = "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline";
    private static final String OFFLINE = "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline";

    private Application app;
    private final List<String> broadcasts = new ArrayList<>();
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ONLINE);
        filter.addAction(OFFLINE);
        // Both recorders only append, so the tests read the last entry to see the effect of the
        // latest change.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        ((ReaderApplication) app).addListener(states::add);
    }

    /**
     * The receiver reads the network state from the shadow ConnectivityManager rather than from
     * the intent, so the active NetworkInfo is set first. The looper is idled afterwards so that
     * posted listener calls and broadcasts are delivered.
     */
    private void networkChangesTo(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tellsTheAppWhenTheNetworkComesBack() {
        // Going offline first means the second call is a real return to the network, which must
        // set the application online, report "online" and send the online action.
        AppModel.getInstance().setMergedJson("{\"notifications-offline\":\"false\"}");
        networkChangesTo(false);
        networkChangesTo(true);

        assertEquals(true, ((ReaderApplication) app).isOnline());
        assertEquals("online", states.get(states.size() - 1));
        assertEquals(ONLINE, broadcasts.get(broadcasts.size() - 1));
    }

    @Test
    public void offlineToastOnlyWhenTheSettingAsksForIt() {
        AppModel.getInstance().setMergedJson("{\"notifications-offline\":\"false\"}");
        networkChangesTo(false);
        assertEquals(OFFLINE, broadcasts.get(broadcasts.size() - 1));
        // With "false" the offline broadcast is still sent, but no toast appears.
        assertNull(ShadowToast.getLatestToast());

        // The upper-case "TRUE" still turns the offline toast on, so the setting is read without
        // regard to case.
        AppModel.getInstance().setMergedJson("{\"notifications-offline\":\"TRUE\"}");
        networkChangesTo(false);
        assertEquals(app.getString(R.string.reader_loadingErrorWhileOffline), ShadowToast.getTextOfLatestToast());
    }
}
