/*
 * Toolbar that, after drawing its children, draws a thin bar over its bottom edge whose length is
 * a percentage of the width; setProgress shows and sets it, and hideProgress removes it.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;

/**
 * A Toolbar that can show a thin progress bar along its bottom edge.
 */
public class PPToolbar extends Toolbar {

    private final Paint progressPaint = new Paint();
    /**
     * -1 means hidden; dispatchDraw draws only for values from 0 to 100.
     */
    private int progress = -1;

    public PPToolbar(Context context) {
        this(context, null);
    }

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.primary_tint_color_1));
    }

    /**
     * Shows the bar filled to the percentage (0 to 100).
     */
    public void setProgress(int percent) {
        // Clamped so any input stays drawable inside the toolbar, for example 150 becomes 100 and
        // -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void hideProgress() {
        progress = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the bar on top of the toolbar's children.
        super.dispatchDraw(canvas);
        if (progress >= 0) {
            // 3 dp tall; at density 2.0 the bar covers the bottom 6 px, and at 40 percent of a 500
            // px width it ends at x = 200.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, getHeight() - height, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
    }
}
