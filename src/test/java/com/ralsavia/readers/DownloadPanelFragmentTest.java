/*
 * Checks that tapping the download panel's read button while the reader controller still reports
 * loading shows the waiting dialog and opens nothing. It then checks that
 * StateChange.onReaderReady opens the reader exactly once.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavia.reader.controller.ReaderController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadPanelFragmentTest {

    /**
     * The host's controller records every method name called on it: isLoading answers true and
     * every other method answers null.
     */
    public static class Host extends ReaderHost {
        final List<String> calls = new ArrayList<>();

        @Override
        public ReaderController getReaderController() {
            // Each call builds a new proxy, but all of them add to this host's one calls list.
            return (ReaderController) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{ReaderController.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName());
                        return method.getName().equals("isLoading") ? true : null;
                    });
        }
    }

    @Test
    public void readClickedBeforeTheReaderIsReadyOpensItOnceReady() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DownloadPanelFragment panel = DownloadPanelFragment.newInstanceWithProgress(null, 40, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel, "downloadPanel").commitNow();

        panel.getView().findViewById(R.id.folio_progress_panel_read_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("reader.waiting.dialog"));
        // List.remove(Object) drops only the first occurrence, so the size check proves exactly
        // one isLoading call and no other call before the reader is ready.
        host.calls.remove("isLoading");
        assertEquals(0, host.calls.size());

        StateChange.onReaderReady();
        // Once the reader is ready the only new call is openReader, with no further isLoading
        // check.
        assertEquals(List.of("openReader"), host.calls);
    }
}
