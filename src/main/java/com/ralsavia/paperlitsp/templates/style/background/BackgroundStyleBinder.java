package com.ralsavia.paperlitsp.templates.style.background;

import android.content.Context;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Puts a BackgroundStyle on a view: the resource colour now, then the config value when there is a binder.
 */
public class BackgroundStyleBinder {
    private final BackgroundStyle style;

    public BackgroundStyleBinder(BackgroundStyle style) {
        this.style = style;
    }

    public void apply(Context context, View view, ConfigBinder configBinder) {
        view.setBackgroundColor(ColorUtils.getColor(context, style.getColorRes()));
        if (configBinder != null) {
            configBinder.bindColor(style.getKeyRes(), view);
        }
    }
}
