/*
 * Checks which fragment a panel descriptor produces and how web panels behave with and without a
 * network. setOnline switches the shadow connectivity state and tells the application to refresh,
 * so panels see the change. show attaches a panel to a fresh activity, and shown asserts the
 * panel's root holds exactly one view, which the tests then inspect.
 */
package com.ralsavia.reader.fragment.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.fragment.panels.androidnative.archive.PPArchivePanelFragment;
import com.ralsavia.reader.fragment.panels.web.PPActivityWebPanelFragment;
import com.ralsavia.reader.fragment.panels.web.PPWebPanelFragment;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.view.PPWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /**
     * Passing null as the active network is how "offline" is simulated. refresh and the looper
     * idle let connection listeners run before the caller asserts.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        ((ReaderApplication) RuntimeEnvironment.getApplication()).refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T show(T panel) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        return panel;
    }

    /**
     * Fails unless the panel shows exactly one view, for example a web view or the offline
     * message.
     */
    private static View shown(Fragment panel) {
        ViewGroup content = (ViewGroup) panel.getView();
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    @Test
    public void webPanelLoadsItsUrl() {
        Fragment panel = show(new PanelDescriptor("http://127.0.0.1/panel.html#top").createFragment(Color.WHITE, false));

        PPWebView web = (PPWebView) shown(panel);
        // The "#top" fragment is expected to be stripped from the loaded URL.
        assertEquals("http://127.0.0.1/panel.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineHttpPanelShowsTheOfflineMessageUntilTheNetworkReturns() {
        setOnline(false);
        PPActivityWebPanelFragment panel = new PPActivityWebPanelFragment();
        PPPanelFragment.applyDescriptor(new PanelDescriptor("https://127.0.0.1/panel.html"), Color.WHITE, true, panel);
        show(panel);

        TextView message = (TextView) shown(panel);
        assertEquals(panel.getString(R.string.reader_loadingErrorWhileOffline), message.getText().toString());
        // Black text is expected on this panel, which was given a white color.
        assertEquals(Color.BLACK, message.getCurrentTextColor());

        setOnline(true);
        PPWebView web = (PPWebView) shown(panel);
        // When the network returns, the panel shows a web view whose last load is the script call
        // reporting 'online'.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Ralsavia.onConnectionChange('online')"));

        // the next return of the network swaps in a new web view and destroys this one
        setOnline(false);
        setOnline(true);
        assertTrue(shown(panel) instanceof PPWebView);
        // The earlier web view must have been destroyed once its replacement is shown.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void localPanelLoadsEvenOffline() {
        setOnline(false);
        Fragment panel = show(new PanelDescriptor("file:///android_asset/panel.html").createFragment(Color.BLACK, false));

        assertTrue(shown(panel) instanceof PPWebView);
    }

    @Test
    public void ralsaviaContentWithoutANativePanelShowsTheEmptyPanel() {
        PPPanelFragment panel = (PPPanelFragment) show(new PanelDescriptor("ralsavia://home").createFragment(0, false));

        assertTrue(panel instanceof PPEmptyHomePanelFragment);
        assertTrue(panel.isResumed());
        panel.setActive(true);
        // Activating the empty panel is expected to report "START" as its playback state name.
        assertEquals("START", panel.getPlaybackStateName());
    }

    @Test
    public void factoryMakesThePanelTheContentUrlNames() {
        PanelFragmentFactory factory = new PanelFragmentFactory(AppModel.getInstance());

        assertTrue(factory.createFragment(0, new PanelDescriptor("ralsavia://newsstand-archive"), false) instanceof PPArchivePanelFragment);
        assertTrue(factory.createFragment(0, new PanelDescriptor("ralsavia://home"), false) instanceof PPEmptyHomePanelFragment);
        assertTrue(factory.createFragment(0, new PanelDescriptor("http://newsstand-archive/"), false) instanceof PPWebPanelFragment);
    }
}
