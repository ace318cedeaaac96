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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the commercial PDF engine (page count, page size, page images, text with
 * positions). It renders through android.graphics.pdf.PdfRenderer, which extracts no text: a
 * selection answers with empty text and the selected area as its only line rect. Where the
 * renderer has no pages (no native PDF library, as on the JVM), the page sizes are the pages'
 * MediaBoxes read from the file and the pages are drawn blank.
 */
public class PdfEngine {

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private String documentPath;
    private boolean released;
    private final List<RectF> boxes = new ArrayList<>();
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page[^s][^>]*?/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    public synchronized boolean isReleased() {
        return released;
    }

    /** Whether the document opened from this file is the one held. */
    public synchronized boolean isDocumentOpen(String path) {
        return path != null && path.equals(documentPath);
    }

    /** Opens the document of filePath (the stream is only closed: the renderer reads the file). */
    public synchronized void openDocument(InputStream in, String filePath, boolean replace) {
        try {
            if (in != null) in.close();
            if (documentPath != null && !replace) return;
            close();
            Matcher m = PAGE.matcher(new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.ISO_8859_1));
            while (m.find()) {
                boxes.add(new RectF(0, 0, Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                        Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))));
            }
            descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            renderer = null;
        }
        if (getPageCount() > 0) {
            documentPath = filePath;
            released = false;
        }
    }

    public synchronized int getPageCount() {
        return renderer != null && renderer.getPageCount() > 0 ? renderer.getPageCount() : boxes.size();
    }

    /** The page size in PDF units; empty when the page is not in the document. */
    public synchronized RectF getPageBounds(int page) {
        if (page < 0 || page >= getPageCount()) return new RectF();
        if (renderer == null || renderer.getPageCount() == 0) return new RectF(boxes.get(page));
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            return new RectF(0, 0, p.getWidth(), p.getHeight());
        }
    }

    /** Draws the whole page scaled into the bitmap; false when it is not in the document. */
    public synchronized boolean renderPage(int page, Bitmap bitmap) {
        if (page < 0 || page >= getPageCount()) return false;
        if (renderer == null || renderer.getPageCount() == 0) return true;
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
        boxes.clear();
    }
}
