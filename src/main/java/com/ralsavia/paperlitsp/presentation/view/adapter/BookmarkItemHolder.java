/*
 * View holder for one bookmarked issue. The constructor looks up the overlay and check views once
 * and styles them from the adapter source. bind applies the template's archive-holder styling,
 * fills the title and subtitle, loads the cover only for BookmarkEntry items, sets the overlay
 * from the entry's selection, and installs a click listener that lets the IssueSelector take the
 * tap before the adapter's item click. recycle removes that listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkEntry;
import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;
import com.ralsavia.reader.fragment.archive.adapter.IssueItemView;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A bookmarked issue: cover, title (and publication when several are shown) and the check
 * overlay of the edit mode. In edit mode a tap toggles the selection, otherwise it opens.
 */
public class BookmarkItemHolder extends SPViewHolder implements IssueItemView<PPArchivedIssue> {
    private final NewsstandTemplate template;
    private final int templateId;
    private final ConfigBinder binder;
    private final View overlay;
    private final ImageView check;

    public BookmarkItemHolder(View itemView, IssueAdapterSource source, NewsstandTemplate template, int templateId, ConfigBinder binder) {
        super(itemView);
        this.template = template;
        this.templateId = templateId;
        this.binder = binder;
        overlay = itemView.findViewById(R.id.issue_list_element_overlay);
        check = itemView.findViewById(R.id.issue_list_element_check);
        check.setImageDrawable(source.getCheckDrawable());
        overlay.setBackgroundColor(source.getDimColor() & 0x99FFFFFF);
    }

    @Override
    public void bind(SelectableItem<PPArchivedIssue> entry, int position, boolean multiplePublications, IssueSelector selector, ArchiveAdapter actions, FragmentActivity activity) {
        // The styling call receives this holder and its position, and runs before the text, cover
        // and overlay are set for the entry.
        template.bindArchiveHolder(templateId, activity, binder, this, position);
        PPArchivedIssue issue = entry.getItem();
        IssueRowBinder.setText(itemView, R.id.issue_list_element_title, issue.getTitle());
        // An empty string is written, rather than the view being left untouched, so a recycled row
        // does not keep the previous issue's publication id.
        IssueRowBinder.setText(itemView, R.id.issue_list_element_subtitle, multiplePublications ? issue.getPublicationId() : "");
        // An archive item's cover is loaded by its host before this bind.
        if (entry instanceof BookmarkEntry) {
            IssueRowBinder.loadCover(itemView.findViewById(R.id.issue_list_element_cover_image), ((BookmarkEntry) entry).getCoverUrl());
        }
        // Set from the entry on every bind, so a recycled holder never carries over another row's
        // check mark.
        setOverlayVisible(entry.isSelected());
        itemView.setOnClickListener(v -> {
            // A true result means the selector handled the tap, and the issue is then not opened.
            if (!selector.toggleOnClick(v)) {
                actions.onItemClick(v);
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        // Changes only the row's selected state. The overlay and check are driven separately by
        // setOverlayVisible.
        itemView.setSelected(selected);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        check.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void recycle() {
        // Clearing the listener drops the lambda's captured selector and adapter, so a recycled
        // row holds no reference to them.
        itemView.setOnClickListener(null);
    }
}
