/*
 * Toggles a toolbar on each tap by sliding it up out of view or back into place, except that a tap
 * while the bookmarks panel is open only closes that panel. Visibility is tracked in a flag rather
 * than read from the view, and it starts as hidden.
 */
package com.ralsavia.hpubreader.common.view.toolbar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.reader.gesture.TapListener;
import com.ralsavia.readers.bookmark.BookmarksFragment;

public class ToolbarVisibilityController implements TapListener {
    private final Toolbar toolbar;
    /**
     * May be null, in which case every tap toggles the toolbar.
     */
    private BookmarksFragment bookmarksFragment;

    private boolean toolbarVisible;

    public ToolbarVisibilityController(Toolbar toolbar, BookmarksFragment bookmarksFragment) {
        this.toolbar = toolbar;
        // The flag assumes hidden, so the first tap shows the toolbar whatever its real position.
        this.toolbarVisible = false;
        this.bookmarksFragment = bookmarksFragment;
    }

    @Override
    public void onTap() {
        if (bookmarksFragment != null && bookmarksFragment.isOpen()) {
            bookmarksFragment.close();
        } else {
            if (isToolbarVisible()) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }
    }

    private boolean isToolbarVisible() {
        return this.toolbarVisible;
    }

    private void hideToolbar() {
        // The flag flips before the animation, so a tap during it reverses the slide. Moving up by
        // the bottom edge puts that edge at the parent's top: a bottom of 56 gives translationY
        // -56.
        toolbarVisible = false;
        toolbar.animate()
                .translationY(-toolbar.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    private void showToolbar() {
        // Zero translation returns the toolbar to its laid-out position.
        toolbarVisible = true;
        toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }


}
