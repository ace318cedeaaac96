package com.ralsavia.reader.gesture;

/**
 * Told about taps on the reader's touch area.
 */
public interface TapListener {
    void onTap();

    /**
     * Hides whatever the listener shows; nothing by default.
     */
    default void dismiss() {
    }
}
