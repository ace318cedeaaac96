/*
 * Ties one bound cell to its entry and to the host's edit state, and changes the entry's flag, the
 * cell overlay and the host's selection together.
 */
package com.ralsavia.reader.fragment.archive.selection;

import android.view.View;

import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.fragment.archive.adapter.IssueItemView;
import com.ralsavia.reader.fragment.archive.adapter.SelectAllController;

public class IssueSelector implements Selection {
    private IssueItemView item;
    private SelectAllController.BookmarkCallback host;
    private SelectableItem source;

    public IssueSelector(IssueItemView item, SelectAllController.BookmarkCallback editController, SelectableItem source) {
        this.item = item;
        this.host = editController;
        this.source = source;
    }

    /**
     * Selection
     */

    public boolean toggleOnClick(View v) {
        // Outside edit mode nothing changes, and returning false tells the caller to handle the
        // click normally.
        boolean editing = this.host.isEditing();

        if (editing) {
            setSelected(!this.source.isSelected());
        }

        return editing;
    }

    @Override
    public void onSelectionChanged(boolean enableSelectAll) {
        // Only clearing is handled: false hides the overlay and deselects the entry, while true
        // does nothing here.
        if (!enableSelectAll) {
            this.item.setOverlayVisible(enableSelectAll);
            setSelected(enableSelectAll);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The entry is updated before the host is told, so updateSelection sees the new flag.
        this.source.setSelected(selected);
        this.item.setOverlayVisible(selected);
        this.host.updateSelection();
    }
}
