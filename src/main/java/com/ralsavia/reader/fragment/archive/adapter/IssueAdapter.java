/*
 * Feeds a list of ArchiveIssueItem entries into a RecyclerView grid and keeps each entry's
 * selection flag in step with its cell. ArchiveHost supplies the cell layout, creates the holders
 * and returns the ArchiveAdapter that handles plain clicks. Each bind wraps the holder in a fresh
 * IssueSelector and registers it with a SelectAllController. The entries are the source of truth
 * for selection: counting, select-all and getSelectedIssues all read the flags on the entries, not
 * on the views. The adapter also serves as IssueAdapterSource, giving holders the shared check
 * drawable, dim color and column width.
 */
package com.ralsavia.reader.fragment.archive.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.archive.ArchiveHost;
import com.ralsavia.reader.fragment.archive.ArchiveIssueItem;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.drawable.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the archive issue grid. Every holder it creates is kept in holders until
 * releaseHolders(), so selectIssue() can reach views that are off screen too.
 */
public class IssueAdapter extends RecyclerView.Adapter implements IssueAdapterSource {
    /**
     * setItems() replaces this list without notifying the RecyclerView, so refresh() must follow
     * before the grid shows the new list.
     */
    private List<ArchiveIssueItem> entries;
    private ArchiveHost factory;
    private SelectAllController selector;
    private ArchiveLayout layout;
    private ArchiveFragment fragment;
    private Drawable checkDrawable;
    private boolean singlePublication;
    private int dimColor;
    private List<IssueItemView<PPArchivedIssue>> holders;
    private final FragmentActivity activity;

    public IssueAdapter(ArchiveFragment owner,
                        ArchiveLayout layout,
                        List<ArchiveIssueItem> entries,
                        ArchiveHost factory,
                        boolean singlePublication,
                        FragmentActivity activity) {
        super();
        this.fragment = owner;
        this.layout = layout;
        this.entries = entries;
        this.factory = factory;
        this.singlePublication = singlePublication;
        // Loaded once here and handed to every holder through getCheckDrawable(), so all cells
        // share one drawable.
        this.checkDrawable = createCheckDrawable(this.fragment);
        this.selector = new SelectAllController(this.fragment);
        this.holders = new ArrayList<IssueItemView<PPArchivedIssue>>();
        this.dimColor = ColorUtils.getColor(this.fragment.getContext(), R.color.dkgray);
        this.activity = activity;
    }

    private Drawable createCheckDrawable(ArchiveFragment fragment) {
        // Builds the path to check.png inside the assets folder under the app root path.
        String checkFilePath = String.format("%s/assets/check.png", AppPaths.getRootPath());
        ResourceHelper helper = new ResourceHelper(fragment.getResources(),
                fragment.getActivity().getAssets());
        return helper.loadDrawable(checkFilePath, 24);
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(factory.getItemLayout(), parent, false);
        // The cast below requires that factory.createViewHolder returns an object that also
        // implements IssueItemView; otherwise it throws ClassCastException.
        RecyclerView.ViewHolder holder = factory.createViewHolder(v, this);
        // Tracked for selectIssue() and releaseHolders(). The list only grows here and is emptied
        // only by releaseHolders().
        holders.add((IssueItemView<PPArchivedIssue>) holder);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArchiveIssueItem entry = entries.get(position);
        IssueItemView<PPArchivedIssue> itemView = (IssueItemView<PPArchivedIssue>) holder;
        // A new IssueSelector is made on every bind, which ties this recycled holder to the entry
        // now at this position; it is handed to the SelectAllController under that position.
        IssueSelector selectable = new IssueSelector(itemView, fragment, entry);
        selector.register(selectable, position);
        // Sets the overlay from the entry's stored flag before the cell is drawn;
        // IssueSelector.setSelected also calls the host's updateSelection.
        selectable.setSelected(entry.isSelected());
        ArchiveAdapter adapter = factory.bindViewHolder(holder, entry);

        itemView.bind(entry,
                    position,
                    singlePublication,
                    selectable,
                    adapter,
                    this.activity);

        // The tag "publicationId/issueId" is the key selectIssue() matches against.
        holder.itemView.setTag(entry.getItem().getPublicationId() + "/" + entry.getItem().getIssueId());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void onItemInserted(int position) {
        notifyItemInserted(position);
    }

    public void refresh() {
        notifyDataSetChanged();
        this.selector.onDataSetChanged();
    }

    public void resetSelection() {
        this.selector.reset();
    }

    public int countSelected() {
        // Null entries are skipped rather than counted, and an empty list gives 0.
        int selected = 0;

        for (ArchiveIssueItem entry : entries) {
            if (entry != null && entry.isSelected()) {
                selected++;
            }
        }
        return selected;
    }

    public int toggleSelectAll() {
        // Select-all turns on unless every entry is already selected. With 5 entries and 3
        // selected the flag is true and all five become selected; with 5 of 5 selected it is false
        // and all are cleared. An empty list gives 0 != 0, which is false.
        boolean enableSelectAll = countSelected() != entries.size();

        for (ArchiveIssueItem entry : entries) {
            entry.setSelected(enableSelectAll);
        }
        // Entry flags are already set when the controller runs, and its return value is passed
        // straight through.
        return this.selector.selectAll(enableSelectAll);
    }

    public ArrayList<PPArchivedIssue> getSelectedIssues() {
        // Collects the issues in list order into a new list on each call, so a caller can change
        // the result without touching the entries.
        ArrayList<PPArchivedIssue> archivedIssues = new ArrayList<PPArchivedIssue>();
        for (ArchiveIssueItem entry : entries) {
            if (entry.isSelected()) {
                archivedIssues.add(entry.getItem());
            }
        }
        return archivedIssues;
    }

    public void setItems(List<ArchiveIssueItem> items) {
        this.entries = items;
    }

    @Override
    public Drawable getCheckDrawable() {
        return this.checkDrawable;
    }

    @Override
    public int getDimColor() {
        return this.dimColor;
    }

    @Override
    public int getColumnWidth() {
        return this.layout.getColumnWidth();
    }

    public void releaseHolders() {
        // Calls recycle() on every holder created so far, including holders still on screen, then
        // empties the list; holders created afterwards are tracked again.
        for (IssueItemView<PPArchivedIssue> holder : this.holders) {
            holder.recycle();
        }
        holders.clear();
    }

    public void selectIssue(String publicationId, String issueId) {
        // Uses the same key format that onBindViewHolder writes into each item view's tag.
        String selectedTag = publicationId + "/" + issueId;

        for (IssueItemView<PPArchivedIssue> holder : holders) {
            // Each tag comes from the entry last bound to that holder; matching holders get true
            // and every other holder gets false.
            boolean sameTag = StringUtils.equals(holder.getItemView().getTag().toString(), selectedTag);
            holder.setSelected(sameTag);
        }
    }
}
