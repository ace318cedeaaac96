package com.special.ResideMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ResideMenu library's menu item (com.special.ResideMenu, not served by any
 * registry): an icon followed by a title, in a horizontal row.
 */
public class ResideMenuItem extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public ResideMenuItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        addView(icon);
        addView(title);
    }

    public ResideMenuItem(Context context, String title) {
        this(context);
        setTitle(title);
    }

    public ResideMenuItem(Context context, int iconRes, String title) {
        this(context, title);
        setIcon(iconRes);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
