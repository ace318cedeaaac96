package com.ralsavia.readers;

import com.ralsavia.reader.controller.ReaderController;

import java.lang.ref.WeakReference;

/**
 * Keeps the controller of the reader opened last, for the panels that report page picks to it.
 */
public final class ReaderRegistry {

    private static WeakReference<ReaderController> active = new WeakReference<>(null);

    private ReaderRegistry() {
    }

    public static void register(ReaderController controller) {
        active = new WeakReference<>(controller);
    }

    /** The controller of the reader opened last, or null. */
    public static ReaderController getController() {
        return active.get();
    }
}
