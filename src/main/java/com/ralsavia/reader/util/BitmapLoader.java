/*
 * Decodes a bitmap through a caller-supplied decoder, retrying with a larger sample size after an
 * OutOfMemoryError.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

public class BitmapLoader {

    private final BitmapDecoder decoder;
    private final int initialSize;
    private int sampleSize;
    private int attempts;

    public BitmapLoader(BitmapDecoder decoder, int initialSize) {
        this.decoder = decoder;
        this.initialSize = initialSize;
    }

    /**
     * Resets the retry state, so call this rather than decodeWithRetry() to start a fresh load.
     */
    public Bitmap decode() {
        attempts = 1;
        sampleSize = initialSize;
        return decodeWithRetry();
    }

    public Bitmap decodeWithRetry() {
        try {
            return decoder.decodeBitmap(sampleSize);
        } catch (OutOfMemoryError e) {
            System.gc();
            attempts++;
            // Allows at most three decode calls: with initialSize 2 it tries sizes 2, 3 and 4,
            // then returns null.
            if (attempts <= 3) {
                sampleSize++;
                return decodeWithRetry();
            }
        }
        return null;
    }

    public interface BitmapDecoder {
        Bitmap decodeBitmap(int currentSize) throws OutOfMemoryError;
    }
}
