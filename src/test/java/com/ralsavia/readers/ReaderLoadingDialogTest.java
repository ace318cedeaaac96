/*
 * Checks that ReaderLoadingDialog stays only while the host's reader controller reports loading.
 * shownOn builds a fresh host, shows the dialog under its tag, runs the main looper and reports
 * whether the fragment is still attached.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavia.reader.controller.ReaderController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ReaderLoadingDialogTest {

    public static class Host extends ReaderHost {
        /**
         * Static because Robolectric creates the host itself, so the flag must be set before the
         * activity is built. The proxy reads it on every isLoading call and answers null for all
         * other methods.
         */
        static boolean loading;

        @Override
        public ReaderController getReaderController() {
            return (ReaderController) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{ReaderController.class},
                    (proxy, method, args) -> method.getName().equals("isLoading") ? loading : null);
        }
    }

    private boolean shownOn(boolean loading) {
        Host.loading = loading;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ReaderLoadingDialog.newInstance().show(host.getSupportFragmentManager(), "reader.waiting.dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentByTag("reader.waiting.dialog") != null;
    }

    @Test
    public void staysWhileTheReaderLoadsAndClosesOnceItHasLoaded() {
        assertTrue(shownOn(true));
        // With loading false, the fragment is gone after the looper runs, so the dialog closed by
        // itself.
        assertFalse(shownOn(false));
    }
}
