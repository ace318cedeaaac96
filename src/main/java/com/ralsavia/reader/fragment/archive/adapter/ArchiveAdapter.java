package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

/**
 * Per-item click handler of an issue row. Implementers override only the clicks they handle.
 */
public interface ArchiveAdapter {
    default void onItemClick(View v) {
    }

    default void onItemLongClick(View v) {
    }

    default void onCoverClick(View v) {
    }

    default void onSelectClick(View v) {
    }

    default void onOverlayClick(View v) {
    }

    default void onPriceClick(View v) {
    }

    default void onActionClick(View v) {
    }

    default void onTocClick(View v) {
    }
}
