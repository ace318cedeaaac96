/*
 * Checks that the archive panel hosts an ArchiveFragment in its own child container and forwards
 * its active state as local broadcasts. A receiver on the activation action records the boolean of
 * each broadcast in arrival order. The panel is then attached to a live activity and made active.
 */
package com.ralsavia.reader.fragment.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.panels.androidnative.archive.PPArchivePanelFragment;
import com.ralsavia.reader.model.PanelDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArchivePanelTest {

    @Test
    public void archivePanelHostsTheArchiveAndPassesItsActiveState() {
        // Registered before the panel exists so no activation broadcast is missed; getBooleanExtra
        // defaults to false, so a broadcast without the extra would also record false.
        final List<Boolean> activations = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activations.add(intent.getBooleanExtra("ArchiveFragment.activate", false));
            }
        }, new IntentFilter("ArchiveFragment.activateAction"));
        PPArchivePanelFragment panel = PPArchivePanelFragment.newInstance(new PanelDescriptor("ralsavia://newsstand-archive"), Color.BLACK, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the panel synchronously, so its child fragments are created before
        // setActive is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.setActive(true);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment archive = panel.getChildFragmentManager().findFragmentById(R.id.native_panel_archive);
        assertTrue(archive instanceof ArchiveFragment && archive.isResumed());
        // Exactly two broadcasts are expected, false then true, and the second matches
        // setActive(true).
        assertEquals(Arrays.asList(false, true), activations);
    }
}
