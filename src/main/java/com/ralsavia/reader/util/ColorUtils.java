package com.ralsavia.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;

public class ColorUtils {

    /**
     * @return the colour resource's value, or 0 for an id that names no colour (such as -1)
     */
    public static int getColor(Context context, int colorRes) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * A copy of the drawable tinted with the primary tint colour, for toolbar icons.
     */
    public static Drawable getTintedIcon(Context context, int drawableRes) {
        Drawable icon = getDrawable(context, drawableRes).mutate();
        icon.setColorFilter(getColor(context, R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
        return icon;
    }
}
