/*
 * Robolectric test of RemoteConfigWatcher for a single key. A started watcher with no stored value
 * reports nothing. A value pushed with the static update reaches it once the main looper runs. A
 * stopped watcher misses updates, and starting it again delivers the value pushed while it was
 * stopped.
 */
package com.ralsavia.reader.service.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigWatcherTest {

    @Test
    public void deliversCurrentValueAndUpdatesUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> seen = new ArrayList<>();
        RemoteConfigWatcher watcher = new RemoteConfigWatcher("ui-application-background-color", context,
                new RemoteConfigCallback() {
                    @Override
                    public void onValueChanged(Object value) {
                        seen.add(value);
                    }
                });

        watcher.start();
        shadowOf(Looper.getMainLooper()).idle();
        // No value has been pushed for this key yet, so starting delivers no callback.
        assertEquals(Collections.emptyList(), seen);

        RemoteConfigWatcher.update(context, Collections.singletonMap("ui-application-background-color", "#ff0000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("#ff0000"), seen);

        watcher.stop();
        // This update arrives after stop and must not reach the callback.
        RemoteConfigWatcher.update(context, Collections.singletonMap("ui-application-background-color", "#00ff00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());

        // Restarting delivers the latest value, "#00ff00", as the second entry of seen.
        watcher.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#00ff00", seen.get(1));
    }
}
