/*
 * Supplies an archive fragment with what it needs to show archived issues: row views from one
 * layout, IssueViewHolder wrappers for them, a grid layout and per-row click handlers. Binding a
 * row returns an anonymous adapter whose click callbacks, all but selection, open the bound item's
 * issue through a read URL built from its publication and issue ids. The activity given to the
 * constructor serves as context for both the grid layout and the URL open.
 */
package com.ralsavia.reader.fragment.panels.androidnative.archive;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.fragment.archive.ArchiveHost;
import com.ralsavia.reader.fragment.archive.ArchiveIssueItem;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.GridArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolder;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * ArchiveHost that builds issue rows, lays them out as a grid, and opens issues through a ralsavia
 * read URL.
 */
class ArchiveIssueDelegate implements ArchiveHost {
    /**
     * Kept for the delegate's whole life; used when building the grid layout and when opening an
     * issue URL.
     */
    private Activity activity;

    ArchiveIssueDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View viewForType, IssueAdapterSource src) {
        return new IssueViewHolder(viewForType, src);
    }

    @Override
    public int getItemLayout() {
        return R.layout.issue_item;
    }

    @Override
    public ArchiveAdapter bindViewHolder(RecyclerView.ViewHolder viewHolder, final ArchiveIssueItem item) {
        return new ArchiveAdapter() {
            @Override
            public void onItemClick(View v) {
                openIssue(item);
            }

            @Override
            public void onItemLongClick(View v) {
                openIssue(item);
            }

            @Override
            public void onCoverClick(View v) {
                openIssue(item);
            }

            @Override
            public void onSelectClick(View v) {
            }

            @Override
            public void onOverlayClick(View v) {
                openIssue(item);
            }
        };
    }

    private void openIssue(ArchiveIssueItem item) {
        PPArchivedIssue issue = item.getItem();
        // The path is read/<publicationId>/<issueId>; for example publication 12 and issue 345
        // give read/12/345.
        DisplayUtils.openUrl(activity, "ralsavia://read/" + issue.getPublicationId() + "/" + issue.getIssueId());
    }

    @Override
    public ArchiveLayout getLayout() {
        return new GridArchiveLayout(activity);
    }
}
