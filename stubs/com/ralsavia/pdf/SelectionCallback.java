package com.ralsavia.pdf;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Receives the text the PDF engine found in a selection, with its line rects in page units.
 */
public interface SelectionCallback {
    void onTextSelected(String text, ArrayList<Rect> rects, int totalPages);
}
