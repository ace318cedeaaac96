/*
 * Paints a shape twice: first with the drawable's own paint set to the fill colour, then, only
 * when the stroke width is positive, with a separate anti-aliased stroke paint, so the outline
 * lies on top of the fill.
 */
package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with one colour and outlined with another when the stroke width is above 0.
 */
public class RoundRectDrawable extends ShapeDrawable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int strokeWidth;

    public RoundRectDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
        super(shape);
        getPaint().setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, paint);
        if (strokeWidth > 0) {
            // The check skips the outline at width 0, since a stroke paint of width 0 would still
            // draw a one-pixel hairline.
            shape.draw(canvas, strokePaint);
        }
    }
}
