/*
 * BackgroundStyleBinder first paints the secondary colour resource, then binds the secondary key
 * so that a given ConfigBinder can replace it with the configured value.
 */
package com.ralsavia.paperlitsp.templates.template7.background;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.background.BackgroundStyle;

/**
 * Templates 7 and 8 use the secondary background colour.
 */
public class SevenStyleBackground extends BackgroundStyle {
    @Override
    public int getColorRes() {
        return R.color.secondary_background_color_1;
    }

    @Override
    public int getKeyRes() {
        return R.string.key_secondary_background_color_1;
    }
}
