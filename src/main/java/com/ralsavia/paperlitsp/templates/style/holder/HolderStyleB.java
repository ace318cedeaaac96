/*
 * Only the tint pair is set, so the background stays -1; HolderBinder skips the row background and
 * recolours only its TextViews.
 */
package com.ralsavia.paperlitsp.templates.style.holder;

import com.ralsavia.paperlitsp.R;

/**
 * Archive rows: the primary text colour.
 */
public class HolderStyleB extends HolderStyleC {
    @Override
    public int getTintColor() {
        return R.color.primary_tint_color_1;
    }

    @Override
    public int getTintKey() {
        return R.string.key_primary_tint_color_1;
    }
}
