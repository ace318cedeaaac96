/*
 * Contract for a grid cell showing one selectable item: bind() fills it from an entry and wires
 * selection and clicks, setOverlayVisible() toggles the selection overlay, and recycle() runs when
 * the adapter drops its holders.
 */
package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.fragment.archive.SelectableItem;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;

public interface IssueItemView<T> {
    void setSelected(boolean selected);

    void setOverlayVisible(boolean visible);

    void bind(SelectableItem<T> entry,
              int position,
              boolean multiplePublications,
              IssueSelector selectable,
              ArchiveAdapter adapter,
              FragmentActivity activity);

    View getItemView();

    void recycle();
}
