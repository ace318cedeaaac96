/*
 * Supplies cells the shared check image, placeholder color and column width.
 */
package com.ralsavia.reader.fragment.archive.adapter;

import android.graphics.drawable.Drawable;

public interface IssueAdapterSource {
    Drawable getCheckDrawable();

    int getDimColor();

    int getColumnWidth();
}
