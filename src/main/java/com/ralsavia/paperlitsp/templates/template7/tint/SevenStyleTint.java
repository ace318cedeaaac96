/*
 * TintStyleBinder applies the secondary colour to the view, or recursively to each TextView inside
 * it, and binds each one to the secondary key.
 */
package com.ralsavia.paperlitsp.templates.template7.tint;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.tint.TintStyle;

/**
 * Templates 7 and 8 use the secondary text colour.
 */
public class SevenStyleTint extends TintStyle {
    @Override
    public int getColorRes() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getKeyRes() {
        return R.string.key_secondary_tint_color_1;
    }
}
