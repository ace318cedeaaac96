/*
 * AppCompatTextView subclass with no added behaviour; its three constructors pass through so it
 * can be created in code or inflated from layouts, with or without a default style attribute.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PPTextView extends AppCompatTextView {

    public PPTextView(Context context) {
        super(context);
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
