package com.ralsavia.paperlitsp.templates.template7.tint;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleB;

/**
 * Archive rows of templates 7 and 8: the secondary text colour.
 */
public class SevenStyleHolderTint extends HolderStyleB {
    @Override
    public int getTintColor() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getTintKey() {
        return R.string.key_secondary_tint_color_1;
    }
}
