package com.ralsavia.readers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.DisplayUtils;

/**
 * The reader's tool icons (drawables named like "toolbar_icon_highlight_tool"), sized and tinted.
 */
final class ToolbarIcons {

    private ToolbarIcons() {
    }

    /**
     * The icon at sizeDp high in color, or null when the app has no such drawable.
     */
    static BitmapDrawable getIcon(String name, int sizeDp, int color) {
        Context context = DisplayUtils.getInstance().getApplicationContext();
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "drawable", context.getPackageName());
        Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(resources, id);
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, Math.round(sizeDp * resources.getDisplayMetrics().density));
        int width = Math.max(1, Math.round(height * bitmap.getWidth() / (float) bitmap.getHeight()));
        BitmapDrawable drawable = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, height, true));
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
