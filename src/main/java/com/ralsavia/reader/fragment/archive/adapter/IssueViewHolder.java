/*
 * Holds one archive grid cell: a cover image, a name, and a translucent layer plus a check mark
 * that together mark the cell as selected. bind() shows the dim placeholder, starts a
 * CoverLoadTask for the cover file, and sets the title and click handler. The running task is kept
 * in the cover view's tag so that a later rebind can cancel it. Selection visuals change only
 * through setOverlayVisible(), which IssueSelector and CoverLoadTask both call.
 */
package com.ralsavia.reader.fragment.archive.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.fragment.archive.loader.CoverLoadTask;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.EventDispatcher;
import com.ralsavia.reader.util.ThumbnailLoader;

public class IssueViewHolder extends RecyclerView.ViewHolder implements IssueItemView<PPArchivedIssue> {

    private ImageView coverView;
    private ImageView selectedView;
    private ImageView translucentView;
    private TextView nameView;

    /**
     * bind() dereferences this field, so it must be set before the first bind.
     */
    ThumbnailLoader loader; // set by IssueViewHolderBinder

    private IssueAdapterSource host;

    public IssueViewHolder(View v, IssueAdapterSource owner) {
        super(v);

        EventDispatcher.register(this);

        this.host = owner;
        this.coverView = v.findViewById(R.id.iv_issue_item_cover);
        this.translucentView = v.findViewById(R.id.iv_issue_item_translucent);
        this.selectedView = v.findViewById(R.id.iv_issue_item_selected);
        // The check image is set once here and reused across rebinds; later code changes only its
        // visibility.
        this.selectedView.setImageDrawable(owner.getCheckDrawable());
        this.nameView = v.findViewById(R.id.tv_issue_item_name);
    }

    public ImageView getCoverView() {
        return this.coverView;
    }

    public TextView getNameView() {
        return this.nameView;
    }

    /**
     * IssueItemView
     */

    @Override
    public void setOverlayVisible(boolean visible) {
        // The translucent layer and the check mark are always shown or hidden together; GONE
        // rather than INVISIBLE means they take no layout space while hidden.
        if (visible) {
            this.translucentView.setVisibility(View.VISIBLE);
            this.selectedView.setVisibility(View.VISIBLE);
        } else {
            this.translucentView.setVisibility(View.GONE);
            this.selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getItemView() {
        return this.itemView;
    }

    @Override
    public void bind(
            SelectableItem<PPArchivedIssue> entry,
            int position,
            boolean multiplePublications,
            IssueSelector selectable, // Selection
            ArchiveAdapter adapter,
            FragmentActivity activity) {
        ImageView icon = getCoverView();
        // Resets the recycled cell to the dim placeholder so the previous issue's cover does not
        // show while the new one loads.
        icon.setBackgroundColor(host.getDimColor());
        icon.setImageDrawable(null);

        int preferredWidth = this.host.getColumnWidth();
        PPArchivedIssue issue = entry.getItem();
        String cachedImagePath = loader.getCoverPath(null, -1, issue.getPublicationId(), issue.getIssueId(), preferredWidth);

        // The tag holds the task started by this holder's previous bind, or null on the first
        // bind.
        CoverLoadTask loadTask = (CoverLoadTask) icon.getTag();

        // cancel a cover load still pending for the recycled view
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // The task restores the overlay to the entry's selection state once the cover is shown.
        loadTask = new CoverLoadTask(cachedImagePath,
                IssueViewHolder.this,
                preferredWidth,
                entry.isSelected());
        icon.setTag(loadTask);
        // run task
        loadTask.execute();
        // name
        String title = entry.getItem().getTitle().toUpperCase();
        this.getNameView().setText(title);
        // in edit mode a click toggles the selection, otherwise it goes to the item's handler
        this.itemView.setOnClickListener(v -> {
            if (!selectable.toggleOnClick(v)) {
                adapter.onItemClick(v);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        // intentionally blank
    }

    @Override
    public void recycle() {
    }
}
