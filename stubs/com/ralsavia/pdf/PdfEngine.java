package com.ralsavia.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the commercial PDF engine (page count, page size, page images, text with
 * positions). It renders through android.graphics.pdf.PdfRenderer, which extracts no text: a
 * selection answers with empty text and the selected area as its only line rect.
 */
public class PdfEngine {

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private String documentPath;
    private boolean released;

    public synchronized boolean isReleased() {
        return released;
    }

    /** Whether the document opened from this file is the one held. */
    public synchronized boolean isDocumentOpen(String path) {
        return renderer != null && path != null && path.equals(documentPath);
    }

    /** Opens the document of filePath (the stream is only closed: the renderer reads the file). */
    public synchronized void openDocument(InputStream in, String filePath, boolean replace) {
        try {
            if (in != null) in.close();
            if (renderer != null && !replace) return;
            close();
            descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            documentPath = filePath;
            released = false;
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    public synchronized int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** The page size in PDF units; empty when the page is not in the document. */
    public synchronized RectF getPageBounds(int page) {
        if (renderer == null || page < 0 || page >= renderer.getPageCount()) return new RectF();
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            return new RectF(0, 0, p.getWidth(), p.getHeight());
        }
    }

    /** Draws the whole page scaled into the bitmap; false when it is not in the document. */
    public synchronized boolean renderPage(int page, Bitmap bitmap) {
        if (renderer == null || page < 0 || page >= renderer.getPageCount()) return false;
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            Matrix m = new Matrix();
            m.setScale(bitmap.getWidth() / (float) p.getWidth(), bitmap.getHeight() / (float) p.getHeight());
            p.render(bitmap, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return true;
        }
    }

    public void selectText(int page, RectF rect, boolean words, SelectionCallback callback) {
        ArrayList<Rect> rects = new ArrayList<>();
        Rect r = new Rect();
        rect.round(r);
        if (!r.isEmpty()) rects.add(r);
        callback.onTextSelected("", rects, getPageCount());
    }

    public void selectTextOnHandler(int page, RectF rect, boolean words, Handler handler, SelectionCallback callback) {
        handler.post(() -> selectText(page, rect, words, callback));
    }

    public synchronized void release() {
        close();
        released = true;
    }

    private void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException | RuntimeException ignored) {
        }
        renderer = null;
        descriptor = null;
        documentPath = null;
    }
}
