package com.ralsavia.paperlitsp.presentation.view.component;

import android.graphics.Rect;
import android.view.View;

/**
 * On-screen rectangles of views, e.g. to anchor a popup menu.
 */
public final class ViewRects {
    private ViewRects() {
    }

    /** A new Rect; empty for a null view. */
    public static Rect getBounds(View v) {
        if (v == null) {
            return new Rect();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }
}
