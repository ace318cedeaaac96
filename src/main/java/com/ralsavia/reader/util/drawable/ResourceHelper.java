/*
 * Decodes an image from an absolute file or an asset, scales it to a height in dp while keeping
 * its aspect ratio, and optionally tints it; every public method funnels into the one private
 * load.
 */
package com.ralsavia.reader.util.drawable;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads icon images as drawables of a height in dp, optionally tinted. An image is an absolute file
 * path or the name of a PNG in the app assets. Every method returns null when the image is absent.
 */
public class ResourceHelper {

    private final Resources resources;
    private final AssetManager assets;

    public ResourceHelper(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    public BitmapDrawable loadDrawable(String nameOrPath, int sizeDp) {
        return load(nameOrPath, sizeDp, null);
    }

    public BitmapDrawable loadDrawable(String nameOrPath, int sizeDp, int tint) {
        return load(nameOrPath, sizeDp, tint);
    }

    public BitmapDrawable getDrawable(String name, int sizeDp) {
        return load(name, sizeDp, null);
    }

    public BitmapDrawable getDrawable(String name, int sizeDp, int tint) {
        return load(name, sizeDp, tint);
    }

    public BitmapDrawable getTintedIcon(String name, int sizeDp, int tint) {
        return load(name, sizeDp, tint);
    }

    /**
     * Accepts only absolute paths; a bare name returns null here instead of falling back to an
     * asset, and so does an empty string.
     */
    public BitmapDrawable getDrawableFromFile(String path, int sizeDp, int tint) {
        return path.startsWith("/") ? load(path, sizeDp, tint) : null;
    }

    /**
     * The tint is boxed so that null can mean no tint, because every int is a valid colour.
     */
    private BitmapDrawable load(String nameOrPath, int sizeDp, Integer tint) {
        Bitmap bitmap;
        try (InputStream in = open(nameOrPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing file or asset ends here, and the try block has already closed any stream
            // it opened.
            return null;
        }
        // decodeStream gives null for data that is not an image.
        if (bitmap == null) {
            return null;
        }
        // For example, 24 dp at density 2.0 gives 48 px; the max keeps a 0 dp request from asking
        // for an empty bitmap.
        int height = Math.max(1, Math.round(sizeDp * resources.getDisplayMetrics().density));
        // The width follows the aspect ratio: a 100x50 source at height 48 gives round(48 * 100 /
        // 50f) = 96.
        int width = Math.max(1, Math.round(height * bitmap.getWidth() / (float) bitmap.getHeight()));
        BitmapDrawable drawable = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, height, true));
        if (tint != null) {
            // SRC_IN keeps the image's alpha and replaces its colours with the tint, giving a
            // one-colour silhouette.
            drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    private InputStream open(String nameOrPath) throws IOException {
        if (nameOrPath.startsWith("/")) {
            return new FileInputStream(nameOrPath);
        }
        // ".png" is appended unless the name already ends with it, so "icon" and "icon.png" open
        // the same asset.
        return assets.open(nameOrPath.endsWith(".png") ? nameOrPath : nameOrPath + ".png");
    }
}
