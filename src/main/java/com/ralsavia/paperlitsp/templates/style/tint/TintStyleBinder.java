package com.ralsavia.paperlitsp.templates.style.tint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Puts a TintStyle on a view: the text colour of the view, or of every text inside it.
 */
public class TintStyleBinder {
    private final TintStyle style;

    public TintStyleBinder(TintStyle style) {
        this.style = style;
    }

    public void apply(Context context, View view, ConfigBinder configBinder) {
        tint(view, ColorUtils.getColor(context, style.getColorRes()), style.getKeyRes(), configBinder);
    }

    /** Sets the colour on each TextView of the tree and binds it to keyRes when there is a binder. */
    public static void tint(View view, int color, int keyRes, ConfigBinder configBinder) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
            if (configBinder != null) {
                configBinder.bindColor(keyRes, view);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color, keyRes, configBinder);
            }
        }
    }
}
