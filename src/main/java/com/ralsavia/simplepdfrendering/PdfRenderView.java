package com.ralsavia.simplepdfrendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a local PDF's pages one under the other, each drawn at the view's width when it scrolls in.
 */
public class PdfRenderView extends RecyclerView {
    private PdfRenderer renderer;

    public PdfRenderView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * @param path a file path or file: URL
     * @param password unused: the framework renderer opens unprotected documents only
     */
    public void load(String path, String password) {
        close();
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | SecurityException e) {
            Log.e("ReaderApp", "PdfRenderView.load - cannot open " + file, e);
            return;
        }
        setAdapter(new PageAdapter(renderer));
    }

    private void close() {
        if (renderer != null) {
            setAdapter(null);
            renderer.close();
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private static class PageAdapter extends Adapter<ViewHolder> {
        private final PdfRenderer renderer;

        PageAdapter(PdfRenderer renderer) {
            this.renderer = renderer;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            return renderer.getPageCount();
        }
    }
}
