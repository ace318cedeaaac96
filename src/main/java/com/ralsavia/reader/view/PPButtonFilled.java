/*
 * A button whose setColors builds a state-list background of two rounded fills, one shown while
 * pressed and one for every other state, and sets the text colour.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with a filled, rounded background that glows while pressed.
 */
public class PPButtonFilled extends AppCompatButton {

    public PPButtonFilled(Context context) {
        super(context);
    }

    public PPButtonFilled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int basicColor, int glowColor, int textColor) {
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, because a StateListDrawable
        // picks the first match and an empty set matches every state, so the glow would never
        // show.
        background.addState(new int[]{android.R.attr.state_pressed}, filled(glowColor));
        background.addState(new int[]{}, filled(basicColor));
        setBackground(background);
        setTextColor(textColor);
    }

    private GradientDrawable filled(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A 4 dp radius in pixels, for example 8 px at density 2.0.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
