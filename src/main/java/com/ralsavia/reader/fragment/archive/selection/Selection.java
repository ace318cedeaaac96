package com.ralsavia.reader.fragment.archive.selection;

/**
 * One bound row's selection, driven by SelectAllController.
 */
public interface Selection {
    void onSelectionChanged(boolean enableSelectAll);

    void setSelected(boolean selected);
}
