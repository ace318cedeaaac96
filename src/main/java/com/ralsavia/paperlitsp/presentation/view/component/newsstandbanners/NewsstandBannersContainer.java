/*
 * A FrameLayout that adds no behaviour of its own. Each of the three standard view constructors
 * passes its arguments straight to the superclass, so the container can be built in code or
 * inflated from XML with attributes and a default style.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the banners shown with the newsstand of templates 4 and 5.
 */
public class NewsstandBannersContainer extends FrameLayout {
    public NewsstandBannersContainer(Context context) {
        super(context);
    }

    public NewsstandBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsstandBannersContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
