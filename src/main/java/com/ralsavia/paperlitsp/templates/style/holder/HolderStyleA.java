/*
 * Only the background pair is overridden, so the tint getters stay -1 and HolderBinder leaves the
 * row's text colours as they are.
 */
package com.ralsavia.paperlitsp.templates.style.holder;

import com.ralsavia.paperlitsp.R;

/**
 * Issue rows: the primary background colour.
 */
public class HolderStyleA extends HolderStyleC {
    @Override
    public int getBackgroundColor() {
        return R.color.primary_background_color_1;
    }

    @Override
    public int getBackgroundKey() {
        return R.string.key_primary_background_color_1;
    }
}
