package com.ralsavia.paperlitsp.templates.style.tint;

import com.ralsavia.paperlitsp.R;

/**
 * Text colour of a panel: the colour resource shown first and the config key that updates it.
 */
public class TintStyle {
    public int getColorRes() {
        return R.color.primary_tint_color_1;
    }

    public int getKeyRes() {
        return R.string.key_primary_tint_color_1;
    }
}
