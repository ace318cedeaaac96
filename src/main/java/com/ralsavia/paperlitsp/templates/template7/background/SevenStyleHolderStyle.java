/*
 * Swaps HolderStyleA's primary pair for the secondary one. The tint getters still return -1, so
 * HolderBinder changes only the row background and never its text.
 */
package com.ralsavia.paperlitsp.templates.template7.background;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleA;

/**
 * Issue rows of templates 7 and 8: the secondary background colour.
 */
public class SevenStyleHolderStyle extends HolderStyleA {
    @Override
    public int getBackgroundColor() {
        return R.color.secondary_background_color_1;
    }

    @Override
    public int getBackgroundKey() {
        return R.string.key_secondary_background_color_1;
    }
}
