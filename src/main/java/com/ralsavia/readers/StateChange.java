/*
 * Holds only the newest registered panel, and weakly, so a collected panel is not kept alive and
 * onReaderReady then does nothing.
 */
package com.ralsavia.readers;

import java.lang.ref.WeakReference;

/**
 * Passes the reader's readiness to the download panel that registered last.
 */
public final class StateChange {

    private static WeakReference<DownloadPanelFragment> panel = new WeakReference<>(null);

    private StateChange() {
    }

    static void register(DownloadPanelFragment downloadPanel) {
        panel = new WeakReference<>(downloadPanel);
    }

    public static void onReaderReady() {
        DownloadPanelFragment downloadPanel = panel.get();
        if (downloadPanel != null) {
            downloadPanel.onReaderReady();
        }
    }
}
