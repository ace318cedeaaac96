package com.ralsavia.reader.model;

import android.graphics.Bitmap;

/**
 * Draws the reader's current view into a bitmap.
 */
public interface PageCapture {

    interface Callback {
        /** The current reader view in an ARGB_8888 bitmap. */
        void onCaptured(Bitmap bitmap);

        void onFailed();
    }

    void captureScreen(Callback callback);
}
