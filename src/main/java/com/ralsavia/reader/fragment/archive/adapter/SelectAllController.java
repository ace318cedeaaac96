package com.ralsavia.reader.fragment.archive.adapter;

import android.util.SparseArray;

import com.ralsavia.reader.fragment.archive.selection.Selection;

/**
 * Keeps the selection of each bound row by position, so select all and reset reach every row.
 */
public class SelectAllController {

    /**
     * The screen owning the selection. Implementers name the methods differently, so each default
     * leans on another; every implementer overrides isEditing() or isEditMode().
     */
    public interface BookmarkCallback {
        default boolean isEditing() {
            return isEditMode();
        }

        default boolean isEditMode() {
            return isEditing();
        }

        default void updateSelection() {
            updateButtons();
        }

        default void updateButtons() {
            onSelectionChanged();
        }

        default void onSelectionChanged() {
        }
    }

    private final BookmarkCallback callback;
    private final SparseArray<Selection> selections = new SparseArray<>();

    public SelectAllController(BookmarkCallback callback) {
        this.callback = callback;
    }

    /**
     * A row bound again at a position replaces the one registered there.
     */
    public void register(Selection selection, int position) {
        selections.put(position, selection);
    }

    /**
     * Returns the number of registered rows now selected.
     */
    public int selectAll(boolean select) {
        if (select) {
            for (int i = 0; i < selections.size(); i++) {
                selections.valueAt(i).setSelected(true);
            }
        } else {
            reset();
        }
        // also when no row is bound yet
        callback.updateSelection();
        return select ? selections.size() : 0;
    }

    /**
     * Deselects every registered row.
     */
    public void reset() {
        for (int i = 0; i < selections.size(); i++) {
            selections.valueAt(i).onSelectionChanged(false);
        }
    }

    /**
     * Rows register again when they are bound.
     */
    public void onDataSetChanged() {
        selections.clear();
    }
}
