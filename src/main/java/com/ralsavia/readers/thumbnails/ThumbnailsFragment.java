/*
 * Shows a RecyclerView of page thumbnails; the subclass supplies the layout manager and thumbnail
 * width, and the initial visibility comes from the start_shown argument that withState sets. The
 * host activity supplies the ThumbnailSource and ReaderController when the view is built,
 * refreshWith can replace them later, and release drops both. Binding a row clears its image and,
 * when a source exists, draws the page on a new thread, posting the bitmap back only if the row
 * still shows that position. A tap hides the panel and sends the zero-based page to the
 * controller.
 */
package com.ralsavia.readers.thumbnails;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.readers.ReaderHost;

/**
 * The page thumbnails panel: a tap on a thumbnail goes to its page. The reader host draws the
 * thumbnails when it is a ThumbnailSource. Subclasses lay the thumbnails out.
 */
public abstract class ThumbnailsFragment extends Fragment {

    /** Draws the page thumbnails of a reader. */
    public interface ThumbnailSource {
        int getThumbnailCount();

        /** The zero-based page drawn width pixels wide, or null; called off the UI thread. */
        Bitmap getThumbnail(int pageIndex, int width);
    }

    /**
     * Argument key that onCreateView reads for the initial visible state.
     */
    private static final String ARG_SHOWN = "start_shown";

    private RecyclerView list;
    private ReaderController controller;
    private ThumbnailSource source;
    /**
     * Tracked apart from the view's visibility; onCreateView resets it from the arguments each
     * time a view is built.
     */
    private boolean shown;

    static <T extends ThumbnailsFragment> T withState(T fragment, boolean startShown) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOWN, startShown);
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /** Width of a thumbnail in pixels. */
    protected abstract int thumbnailWidth();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shown = getArguments() != null && getArguments().getBoolean(ARG_SHOWN);
        // A source or controller already set through refreshWith is kept; only missing ones are
        // taken from the activity.
        if (source == null && getActivity() instanceof ThumbnailSource) {
            source = (ThumbnailSource) getActivity();
        }
        if (controller == null && getActivity() instanceof ReaderHost) {
            controller = ((ReaderHost) getActivity()).getReaderController();
        }
        list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(0xEE222222);
        list.setLayoutManager(createLayoutManager());
        list.setAdapter(new Adapter());
        list.setVisibility(shown ? View.VISIBLE : View.GONE);
        return list;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isActive() {
        return isShown();
    }

    public void hide() {
        shown = false;
        if (list != null) list.setVisibility(View.GONE);
    }

    /**
     * Shows the thumbnails of the host's pages again; false when this fragment has no view to
     * reuse.
     */
    public boolean refreshWith(ReaderController controller, ReaderHost host) {
        // Without a view, or when not added to an activity, nothing is refreshed and the caller
        // gets false.
        if (list == null || !isAdded()) {
            return false;
        }
        this.controller = controller;
        // A host that is not a ThumbnailSource clears the source, so getItemCount returns 0 and
        // the list empties.
        this.source = host instanceof ThumbnailSource ? (ThumbnailSource) host : null;
        // Rebinds every row, so counts and thumbnails come from the new source.
        list.getAdapter().notifyDataSetChanged();
        shown = true;
        list.setVisibility(View.VISIBLE);
        return true;
    }

    public void release() {
        // After release, a tap only hides the panel, and the adapter reports no items on its next
        // update.
        controller = null;
        source = null;
    }

    private void open(int pageIndex) {
        hide();
        if (controller != null) {
            controller.onPageChanged(pageIndex, false);
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(8, 8, 8, 8);
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            // The image is fixed to the subclass's width, and setAdjustViewBounds lets its height
            // follow the bitmap's aspect ratio.
            item.addView(image, new LinearLayout.LayoutParams(thumbnailWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView number = new TextView(parent.getContext());
            number.setTextColor(Color.WHITE);
            item.addView(number);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            final ImageView image = (ImageView) item.getChildAt(0);
            ((TextView) item.getChildAt(1)).setText(String.valueOf(position + 1));
            // The position is read from the holder when the tap happens, not the position captured
            // at bind time.
            item.setOnClickListener(v -> open(holder.getAdapterPosition()));
            image.setImageBitmap(null);
            // Clearing the bitmap and tagging the position before loading keeps a recycled row
            // from showing another page's image.
            image.setTag(position);
            // A local copy, so the thread uses the source present at bind time even if release or
            // refreshWith changes the field.
            final ThumbnailSource from = source;
            if (from == null) return;
            final int width = thumbnailWidth();
            // Drawing runs off the UI thread, as ThumbnailSource requires, and post brings the
            // bitmap back to the UI thread.
            new Thread(() -> {
                final Bitmap bitmap = from.getThumbnail(position, width);
                image.post(() -> {
                    // A row bound to page 3 and then rebound to page 10 ignores the late page-3
                    // bitmap, because its tag no longer matches.
                    if (Integer.valueOf(position).equals(image.getTag())) image.setImageBitmap(bitmap);
                });
            }).start();
        }

        @Override
        public int getItemCount() {
            return source == null ? 0 : source.getThumbnailCount();
        }
    }
}
