package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.DisplayUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image through the cache in the background and hands the bitmap to the listener on the
 * UI thread.
 */
public class CoverLoader {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void load(final String url, final ContentLoadListener listener) {
        executor.execute(() -> {
            try {
                final Bitmap bitmap = BitmapFactory.decodeFile(AssetLoader.getInstance().getFile(url).getPath());
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                DisplayUtils.runOnUiThread(() -> listener.onLoaded(url, bitmap));
            } catch (final IOException e) {
                DisplayUtils.runOnUiThread(() -> listener.onError(url, e));
            }
        });
    }
}
