package com.ralsavia.reader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.ralsavia.pdf.PdfEngine;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPReaderView;

import java.util.ArrayList;

/**
 * The PDF reader screen as its selection, highlight and note panels see it.
 */
public interface ReaderActivity {

    /** The open issue's pages as bitmaps the annotations are drawn on. */
    interface Document {
        /** @param page one-based */
        Page getPage(int page);

        String getIssueId();

        String getPublicationId();
    }

    /** Each toggle adds the mark when the page lacks it and removes it when it has it. */
    interface Page {
        void toggleRect(Rect rect);

        void toggleRects(ArrayList<Rect> rects);

        void toggleNote(Rect rect, String text);

        void drawNote(Rect rect, String text);
    }

    Resources getResources();

    AssetManager getAssets();

    void invalidateOptionsMenu();

    PPReaderView getReaderView();

    PPIssue getCurrentIssue();

    PdfEngine getPdfEngine();

    Document getDocument();

    /** Redraws the pages after an annotation changed. */
    void refreshPages();

    /** The anchor of note popups. */
    View getContentView();

    void onPanelOpened();

    void onPanelClosed();
}
