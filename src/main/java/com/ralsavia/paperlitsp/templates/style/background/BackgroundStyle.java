package com.ralsavia.paperlitsp.templates.style.background;

import com.ralsavia.paperlitsp.R;

/**
 * Background colour of a panel: the colour resource shown first and the config key that updates it.
 */
public class BackgroundStyle {
    public int getColorRes() {
        return R.color.primary_background_color_1;
    }

    public int getKeyRes() {
        return R.string.key_primary_background_color_1;
    }
}
