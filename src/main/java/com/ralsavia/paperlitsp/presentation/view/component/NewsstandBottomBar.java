package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the foot of the newsstand of templates 1, 2, 4 and 5; its content comes from the
 * layout.
 */
public class NewsstandBottomBar extends LinearLayout {
    public NewsstandBottomBar(Context context) {
        super(context);
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
