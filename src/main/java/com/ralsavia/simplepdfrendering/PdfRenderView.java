/*
 * Lays out a PDF's pages one under another in a vertical RecyclerView. load opens the file with a
 * PdfEngine and, if the engine reports any pages, installs a PageAdapter over that same engine.
 * The adapter asks the engine for each page's bounds and renders the page into a fresh bitmap
 * whenever a row is bound. close detaches the adapter before it releases the shared engine, both
 * on a reload and when the view leaves the window.
 */
package com.ralsavia.simplepdfrendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.pdf.PdfEngine;

/**
 * Shows a local PDF's pages one under the other, each drawn at the view's width when it scrolls in,
 * through the PDF engine the reader uses.
 */
public class PdfRenderView extends RecyclerView {
    /**
     * Null until load runs and again after close; while it is set, the adapter holds the same
     * instance.
     */
    private PdfEngine engine;

    public PdfRenderView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * @param path a file path or file: URL
     * @param password unused: the engine opens unprotected documents only
     */
    public void load(String path, String password) {
        // Releases any document from an earlier load first, so one view never keeps two engines
        // open.
        close();
        String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        engine = new PdfEngine();
        engine.openDocument(null, file, true);
        // A page count of zero is treated as a failed open: the error is logged, no adapter is set
        // and the view stays empty.
        if (engine.getPageCount() == 0) {
            Log.e("ReaderApp", "PdfRenderView.load - cannot open " + file);
            return;
        }
        setAdapter(new PageAdapter(engine));
    }

    private void close() {
        if (engine != null) {
            // The adapter is removed before the engine is released, so no bind can ask a released
            // engine for a page.
            setAdapter(null);
            engine.release();
            engine = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, the engine is gone and the adapter cleared, so the view shows nothing
        // until load is called again.
        close();
        super.onDetachedFromWindow();
    }

    private static class PageAdapter extends Adapter<ViewHolder> {
        private final PdfEngine engine;

        PageAdapter(PdfEngine engine) {
            this.engine = engine;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            // LayoutParams resolves to RecyclerView.LayoutParams here. Full width with
            // wrap-content height, together with adjustViewBounds, makes each row as tall as its
            // bitmap's aspect ratio asks.
            image.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Takes the display's pixel width, not the view's measured width.
            int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
            RectF page = engine.getPageBounds(position);
            // The height keeps the page's aspect ratio. A 612 by 792 page at width 1080 gives 1080
            // * 792 / 612 ≈ 1397.6, rounded to 1398, which is about 6 MB at four bytes per pixel;
            // Math.max keeps a zero-height page at one pixel.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(width * page.height() / page.width())), Bitmap.Config.ARGB_8888);
            // The white fill stops pixels that the engine leaves untouched from showing the dark
            // gray background through.
            bitmap.eraseColor(Color.WHITE);
            // Rendering runs on the calling thread during bind, and every bind allocates a new
            // bitmap.
            engine.renderPage(position, bitmap);
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return engine.getPageCount();
        }
    }
}
