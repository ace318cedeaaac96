package com.ralsavia.hpubreader.hpub.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.ReaderUtils;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;

import java.io.File;

/**
 * This adapter is used to populate the thumbnails fragment
 * for an HPUB.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    public static final String TAG = ThumbnailAdapter.class.getSimpleName();

    private String publicationId;
    private String issueId;
    private String readerKey;
    private BookJson book;
    private String bookDir;
    private BookmarkList bookmarkList;
    private OnThumbnailClickListener listener;

    public ThumbnailAdapter(
            String publicationId,
            String issueId,
            String readerKey,
            BookJson book,
            String bookDir,
            BookmarkList bookmarkList,
            OnThumbnailClickListener listener)
    {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.readerKey = readerKey;
        this.book = book;
        this.bookDir = bookDir;
        this.bookmarkList = bookmarkList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType)
    {

        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        View itemView = inflater.inflate(
                R.layout.fragment_reader_thumbnail_view,
                parent, false);
        return new ThumbnailHolder(itemView);
    }

    @Override
    public
    void onBindViewHolder(@NonNull ThumbnailHolder holder, int pageIndex) {
        // The pager and this list share the position space of getContents(), and each entry must
        // be a String page file name.
        String page = book.getContents().get(pageIndex);
        String thumbnailFilePath = ReaderUtils.thumbnailPath(bookDir, page);
        File imageFile = new File(thumbnailFilePath);
        // When no thumbnail file exists, the image is cleared, since a recycled holder keeps the
        // bitmap of its previous page. The file is decoded at full size on the thread that binds
        // the view.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(
                    imageFile.getAbsolutePath());
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        // The label shows the zero-based position, so the first thumbnail reads "0".
        holder.pageNumber.setText(String.valueOf(pageIndex));
        holder.bookmarkRibbon.setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN);
        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous page left.
        if (hasBookmark(pageIndex)) {
            holder.bookmarkRibbon.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkRibbon.setVisibility(View.GONE);
        }

        // The holder keeps the page file name of the item it currently shows.
        holder.page = page;
    }

    @Override
    public int getItemCount() {
        // The count always covers every content page, even when the book is in preview mode.
        return book.getContents().size();
    }

    /**
     * Bookmark ids use the position shifted down by two, so thumbnail 5 looks up bookmark page 3.
     */
    private boolean hasBookmark(int pageIndex) {
        String pageId = BookmarkItem.buildPageId(
                publicationId,
                issueId,
                pageIndex - 2,
                readerKey,
                book.isPreviewEnabled());
        return ReaderUtils.findBookmark(bookmarkList, pageId) != null;
    }

    /**
     * Interface to be called when an item is clicked.
     */
    public interface OnThumbnailClickListener {
        /**
         * Called when the thumbnail at the specified position is clicked.
         * @param position item position index.
         */
        void onThumbnailClick(int position);
    }

    /**
     * The ViewHolder class used to wrap the single thumbnail item.
     * It is also responsible for propagating the clicks on itself.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {

        ImageView thumbnail;
        ImageView bookmarkRibbon;
        TextView pageNumber;
        String page;

        public ThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            bookmarkRibbon = itemView.findViewById(R.id.bookmark_ribbon);
            pageNumber = itemView.findViewById(R.id.page_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or rebound, and that value is passed on unchecked.
            listener.onThumbnailClick(getAdapterPosition());
        }
    }
}
